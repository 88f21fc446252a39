// Stand-in for Firebase encoders' ObjectEncoderContext.
package encoding;

import java.io.IOException;

public interface EncoderContext {
    EncoderContext add(FieldInfo field, Object value) throws IOException;
}
