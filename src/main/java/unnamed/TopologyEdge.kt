/*
 * Stores child and flag; index and parent are accepted but never kept.
 */
package unnamed

import com.hikvision.hikconnect.topo.model.TopologyNode

class TopologyEdge(index: Int, val child: TopologyNode, parent: TopologyNode, val flag: Boolean) {

}
