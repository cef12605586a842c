package unnamed;

import javax.xml.stream.Location;

import org.codehaus.stax2.ri.evt.CharactersEventImpl;

/** stax2's CharactersEventImpl, with its whitespace form (private there) open to the event factory. */
public class CharactersImpl extends CharactersEventImpl {
    private final boolean ignorableWS;

    public CharactersImpl(Location location, String content, boolean cdata) {
        super(location, content, cdata);
        this.ignorableWS = false;
    }

    public CharactersImpl(Location location, String content, boolean cdata, boolean allWhitespace, boolean ignorableWS) {
        super(location, content, cdata);
        setWhitespaceStatus(allWhitespace);
        this.ignorableWS = ignorableWS;
    }

    @Override
    public boolean isIgnorableWhiteSpace() {
        return ignorableWS;
    }
}
