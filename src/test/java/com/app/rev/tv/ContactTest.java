/*
 * Robolectric tests of ContactoActivity's send button. A complete form must reach the bot endpoint
 * with both query values AES-encrypted under R.string.secretK. A form with any field empty must be
 * refused without a request. A slow network that then fails must neither block the click nor be
 * reported as sent. setUp resets TestServer and sets the IP-lookup and bot replies, so each test
 * starts from known answers.
 */
package com.app.rev.tv;

import android.widget.EditText;

import com.app.rev.tv.utils.AesCrypto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Contact. */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    @Before
    public void setUp() throws Exception {
        TestServer.reset();
        // This IP reply is what the decrypted message must end with.
        TestServer.put("checkip.amazonaws.com/index", "1.2.3.4");
        TestServer.put("bot/botSender.php", "");
    }

    /**
     * Builds a fresh activity through setup() (create, start, resume), fills the three fields and
     * clicks send, so every call is an independent attempt.
     */
    private static ContactoActivity send(String name, String email, String message) {
        ContactoActivity contact = Robolectric.buildActivity(ContactoActivity.class).setup().get();
        ((EditText) contact.findViewById(R.id.nombreMsg)).setText(name);
        ((EditText) contact.findViewById(R.id.emailMsg)).setText(email);
        ((EditText) contact.findViewById(R.id.msgMsg)).setText(message);
        contact.findViewById(R.id.btnEnviar).performClick();
        return contact;
    }

    @Test
    public void fullFormIsSentEncryptedToTheBot() throws Exception {
        ContactoActivity contact = send("Ana Pérez", "ana@example.com", "Hola, no carga el canal 5?");
        TestServer.await(() -> "Mensaje enviado".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(contact.isFinishing());

        // The regex takes the destino and msg values up to the first whitespace in the request
        // log.
        Matcher sent = Pattern.compile("GET api\\.revtv\\.example/bot/botSender\\.php\\?destino=(\\S+)&msg=(\\S+)")
                .matcher(TestServer.received());
        assertTrue(TestServer.received(), sent.find());
        String key = contact.getString(R.string.secretK);
        // AesCrypto gives "" on failure, so a wrong key fails this equality instead of throwing.
        assertEquals("contacto", AesCrypto.decrypt(key, sent.group(1)).getText());
        // Spaces must arrive as "%20" before encryption, and the message is followed by the name,
        // the email and the IP from setUp.
        assertEquals("|\uD83D\uDCE8|%20Hola,%20no%20carga%20el%20canal%205?%20|De%20\uD83D\uDC66|%20Ana%20Pérez"
                        + "%20|\uD83D\uDCEA|%20ana@example.com%20IP:%201.2.3.4",
                AesCrypto.decrypt(key, sent.group(2)).getText());
    }

    @Test
    public void anEmptyFieldIsRefusedAndNothingIsSent() throws Exception {
        // Each form leaves one field empty: name, then email, then message.
        String[][] forms = {{"", "a@b.example", "Hola"}, {"Ana", "", "Hola"}, {"Ana", "a@b.example", ""}};
        for (String[] form : forms) {
            // Cleared on each pass so the latest toast belongs to this send only.
            ShadowToast.reset();
            ContactoActivity contact = send(form[0], form[1], form[2]);
            assertEquals("Por favor llene todos los campos", ShadowToast.getTextOfLatestToast());
            assertFalse(contact.isFinishing());
        }
        // Checked after all three refused forms, so none of them produced a request.
        assertFalse(TestServer.received().contains("botSender"));
    }

    @Test
    public void aSlowNetworkDoesNotHoldTheScreenAndAFailedSendIsNotShownAsSent() throws Exception {
        CountDownLatch gate = TestServer.slowNetwork("");
        long start = System.currentTimeMillis();
        ContactoActivity contact = send("Ana", "ana@example.com", "Hola");
        // The latch is still closed here, so the click is timed while the network has not yet
        // answered; it must return within 4000 ms.
        assertTrue("the send button waited for the network", System.currentTimeMillis() - start < 4000);
        TestServer.put("api.revtv.example/.down", "");
        gate.countDown();

        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // After the latch opens, the failure must show the connection-error toast and leave the
        // form open, not the success path.
        assertEquals("No se puede establecer conexión con el servidor.", ShadowToast.getTextOfLatestToast());
        assertFalse(contact.isFinishing());
    }
}
