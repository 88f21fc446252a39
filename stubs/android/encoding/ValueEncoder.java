// Stand-in for Firebase encoders' ObjectEncoder.
package encoding;

import java.io.IOException;

public interface ValueEncoder {
    void encode(Object value, Object context) throws IOException;
}
