/*
 * Checks the Contato form opened from the main menu. A valid message returns to the menu with a
 * thanks toast, while a blank name, a short message or a malformed email each stop the send with
 * its own toast.
 */
package br.ajm.rrg.drhospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ContatoTest extends AppTest {

    static void fill(Activity contact, String name, String email, String message) {
        ((EditText) contact.findViewById(R.id.txcontatoNome)).setText(name);
        ((EditText) contact.findViewById(R.id.txcontatoemail)).setText(email);
        ((EditText) contact.findViewById(R.id.txcontatoMensagem)).setText(message);
    }

    @Test
    public void sendAContactMessage() {
        MenuPrincipal menu = register("sara@example.com");
        click(menu, "Contato");
        Activity contact = next();
        assertTrue(contact instanceof Contato);
        // The email field comes filled in with the registered account.
        assertEquals("sara@example.com", text(contact, R.id.txcontatoemail));
        fill(contact, "Sara Lima", "sara@example.com", "Faltou o hospital do meu bairro");
        click(contact, "Enviar");
        assertTrue(next() instanceof MenuPrincipal);
        assertEquals("Obrigado pelo contato, retornaremos em breve !!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theContactFormChecksNameMessageAndEmail() {
        click(register("teo@example.com"), "Contato");
        Activity contact = next();
        // A name made of a single space counts as empty.
        fill(contact, " ", "teo@example.com", "Mensagem longa");
        click(contact, "Enviar");
        assertEquals("Favor preencher o campo nome ", ShadowToast.getTextOfLatestToast());
        // Oi 123 is too short for a message, while Mensagem longa passes.
        fill(contact, "Teo", "teo@example.com", "Oi 123");
        click(contact, "Enviar");
        assertEquals("Favor preencher o campo mensagem ", ShadowToast.getTextOfLatestToast());
        // An email with no dot after the at sign is refused.
        fill(contact, "Teo", "teo@examplecom", "Mensagem longa");
        click(contact, "Enviar");
        assertEquals("Favor corrigir o campo email ", ShadowToast.getTextOfLatestToast());
        // None of the three refused sends started a screen.
        assertNull(startedNow());

        // Fechar finishes the form without sending anything.
        click(contact, "Fechar");
        assertTrue(contact.isFinishing());
    }
}
