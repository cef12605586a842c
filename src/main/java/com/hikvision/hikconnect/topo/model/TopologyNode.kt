/*
 * An empty class: TopologyNode has no fields, parameters or methods.
 */
package com.hikvision.hikconnect.topo.model

class TopologyNode
