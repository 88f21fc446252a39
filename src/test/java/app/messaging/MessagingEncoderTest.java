/*
 * Checks that the client-event encoder adds the wrapped push message as one field named
 * messagingClientEvent with field tag 1. Also checks that the extension encoder throws a
 * NullPointerException when given a null context.
 */
package app.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import encoding.EncoderContext;
import encoding.FieldInfo;
import events.ClientEvent;
import messaging.types.MessageType;
import messaging.types.PushMessage;
import proto.FieldTag;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class MessagingEncoderTest {
    @Test
    public void clientEncoderAddsTheMessageUnderTagOne() throws Exception {
        PushMessage message = new PushMessage(1, "topic", "sender", MessageType.DATA_MESSAGE, "t", "b", 5, "key", "{}", "pkg");
        Map<String, Object> added = new HashMap<>();
        // A context that records each added field by name and asserts inline that its FieldTag is
        // 1.
        EncoderContext context = new EncoderContext() {
            @Override
            public EncoderContext add(FieldInfo field, Object value) {
                added.put(field.name, value);
                assertEquals(1, ((FieldTag) field.properties.get(FieldTag.class)).tag());
                return this;
            }
        };
        MessagingClientEncoder.INSTANCE.encode(new ClientEvent(message), context);
        // Map equality also shows that no other field was added.
        assertEquals(Map.of("messagingClientEvent", message), added);
    }

    @Test
    public void extensionEncoderThrows() {
        assertThrows(NullPointerException.class, () -> MessagingExtensionEncoder.INSTANCE.encode(new Object(), null));
    }
}
