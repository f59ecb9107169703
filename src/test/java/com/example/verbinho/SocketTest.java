/*
 * Runs end-to-end tests of the fichas that Verbinho sends and receives through the node server
 * started by TesteVerbinho. Each test opens the activity, then drives the room buttons and keypad
 * or emits desk events with mesa(). It then polls with esperar until the list rows, or the server
 * lines counted by contar, show the effect. The list is expected newest first.
 */
package com.example.verbinho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

public class SocketTest extends TesteVerbinho {

    /**
     * The room is chosen before the digits are typed. With no digits, this only selects a room and
     * presses OK.
     */
    private static void enviar(Verbinho verbinho, int sala, String... teclas) {
        sala(verbinho, sala).performClick();
        tocar(verbinho, teclas);
        tocar(verbinho, "btOk");
    }

    @Test
    public void okEnviaOVerbinhoEAFichaVoltaPrimeiroNaLista() {
        Verbinho verbinho = abrir();
        enviar(verbinho, 2, "bt1", "bt2", "bt3");
        // The display is already empty right after OK, before the server has answered.
        assertEquals("", display(verbinho));
        esperar(() -> linhas(verbinho) == 1);
        assertEquals("2\nanos", campo(linha(verbinho, 0), "descricao"));
        String usuario = "\"usuario\":\"" + Build.MANUFACTURER + " " + Build.MODEL + "\"";
        // The count must be exactly 1. That single event carries the room's description, the typed
        // code and usuario set to the default name, which is the maker plus the model.
        esperar(() -> contar("verbinho", "\"descricao\":\"2\\nanos\"", "\"cod\":\"123\"", usuario) == 1);

        enviar(verbinho, 0, "bt4", "bt5");
        esperar(() -> linhas(verbinho) == 2);
        assertEquals("45", campo(linha(verbinho, 0), "cod"));
        assertEquals("123", campo(linha(verbinho, 1), "cod"));
    }

    @Test
    public void okSemSalaOuNumeroAvisaCadaFaltaENaoEnvia() {
        Verbinho verbinho = abrir();
        // This baseline lets the final check prove that no new "verbinho" event was sent.
        long enviados = contar("verbinho");
        tocar(verbinho, "btOk");
        // Both faults appear in one toast, each on its own line ending in "\n".
        assertEquals("Selecione uma sala\nDigite o número\n", ShadowToast.getTextOfLatestToast());
        tocar(verbinho, "bt7", "btOk");
        assertEquals("Selecione uma sala\n", ShadowToast.getTextOfLatestToast());
        assertEquals("7", display(verbinho));
        tocar(verbinho, "btLimpar");
        enviar(verbinho, 1);
        assertEquals("Digite o número\n", ShadowToast.getTextOfLatestToast());

        // A new getFichas line in the server log is the point at which the final "verbinho" count
        // is compared.
        long pedidos = contar("getFichas");
        verbinho.getFichas();
        esperar(() -> contar("getFichas") > pedidos);
        assertEquals(enviados, contar("verbinho"));
    }

    @Test
    public void addDadosTrocaAFichaDeMesmaChaveNoLugarOuPoeANovaNoTopo() {
        Verbinho verbinho = abrir();
        verbinho.addDados(new HashMap<>(Map.of("PK_ficha", "1", "cod", "10")));
        verbinho.addDados(new HashMap<>(Map.of("PK_ficha", "2", "cod", "20")));
        // Trace: PK 1 goes on top, then PK 2 goes on top above it. PK 1 again replaces its old row
        // in place, so the order becomes PK 2 (cod 20), then PK 1 (cod 11).
        verbinho.addDados(new HashMap<>(Map.of("PK_ficha", "1", "cod", "11")));
        verbinho.lista();
        assertEquals(2, linhas(verbinho));
        assertEquals("20", campo(linha(verbinho, 0), "cod"));
        assertEquals("11", campo(linha(verbinho, 1), "cod"));
    }

    @Test
    public void fichaChamadaRecebeAHoraEUmBip() {
        Verbinho verbinho = abrir();
        enviar(verbinho, 3, "bt6", "bt1");
        esperar(() -> linhas(verbinho) == 1);
        // The PK_ficha value is read from the row data the server sent back.
        mesa("chamar", "{\"PK_ficha\":\"" + ficha(verbinho, 0).get("PK_ficha") + "\"}");
        esperar(() -> !campo(linha(verbinho, 0), "dhChamada").isEmpty());
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
    }

    @Test
    public void limparEsvaziaALista() {
        Verbinho verbinho = abrir();
        enviar(verbinho, 1, "bt2");
        esperar(() -> linhas(verbinho) == 1);
        mesa("limpar", "");
        esperar(() -> linhas(verbinho) == 0);
    }

    @Test
    public void historicoTrocaAListaPelasFichasDoServidor() {
        Verbinho verbinho = abrir();
        // The desk sends a ficha, and a local fake row then replaces the list. The historico tap
        // must bring back code 9 together with a new getFichas request.
        mesa("verbinho", "{\"descricao\":\"1\\nano\",\"cod\":\"9\",\"usuario\":\"mesa\"}");
        esperar(() -> linhas(verbinho) == 1);
        verbinho.addDados(new HashMap<>(Map.of("PK_ficha", "0", "cod", "000")));
        verbinho.lista();

        long pedidos = contar("getFichas");
        verbinho.findViewById(R.id.historico).performClick();
        esperar(() -> campo(linha(verbinho, 0), "cod").equals("9") && contar("getFichas") > pedidos);
    }

    @Test
    public void pedidoDeInfoFazOAparelhoEnviarInfoDeNovo() {
        abrir();
        long antes = contar("info");
        mesa("pedirInfo", "");
        esperar(() -> contar("info") > antes);
    }

    @Test
    public void toqueNaFichaAguardaReenviaOuEnviaDeNovo() {
        Verbinho verbinho = abrir();
        enviar(verbinho, 4, "bt3", "bt3");
        esperar(() -> linhas(verbinho) == 1);
        linha(verbinho, 0).performClick();
        // The test expects the message to end in digits.
        assertTrue(ShadowToast.getTextOfLatestToast().matches("Aguarde a ficha ser chamada [0-9]+"));

        ((HashMap<String, Object>) ficha(verbinho, 0)).put("dhRegistro", "2020-01-01 00:00:00");
        linha(verbinho, 0).performClick();
        esperar(() -> contar("reenviarVerbinho", "{\"cod\":\"33\"}") == 1);

        mesa("chamar", "{\"PK_ficha\":\"" + ficha(verbinho, 0).get("PK_ficha") + "\"}");
        esperar(() -> !campo(linha(verbinho, 0), "dhChamada").isEmpty());
        linha(verbinho, 0).performClick();
        // After the call, a tap sends the ficha again as a new "verbinho" event, so the count goes
        // from 1 to 2.
        esperar(() -> contar("verbinho", "\"descricao\":\"5 a 6\\nanos\"", "\"cod\":\"33\"") == 2);
    }

    @Test
    public void semConexaoOkReconectaEOProximoOkSai() throws Exception {
        Verbinho verbinho = abrir();
        // While the server is down the digits stay on the display. Only an OK pressed after
        // reconnection sends cod 8.
        pararServidor();
        esperar(() -> !ComunicadorSIC7.getInstance().isConnected());
        enviar(verbinho, 6, "bt8");
        assertEquals("8", display(verbinho));

        iniciarServidor();
        esperar(() -> ComunicadorSIC7.getInstance().isConnected());
        tocar(verbinho, "btOk");
        esperar(() -> contar("verbinho", "\"cod\":\"8\"") == 1);
    }
}
