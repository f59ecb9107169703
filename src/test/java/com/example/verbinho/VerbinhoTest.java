/*
 * Runs UI tests of Verbinho. Each test opens a fresh activity through abrir and checks views
 * directly, or through Robolectric shadows of toasts, dialogs, drawables and notifications. Checks
 * of what reached the server use contar on the node server's log, after esperar.
 */
package com.example.verbinho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import br.com.sic7.librarysic7.FuncoesSIC7;
import br.com.sic7.librarysic7.Input;
import br.com.sic7.librarysic7.Span;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

public class VerbinhoTest extends TesteVerbinho {

    @Test
    public void abreComSalasTecladoNomeEListaEEnviaIdEInfo() {
        Verbinho verbinho = abrir();

        // The test expects seven room buttons. The third one, at index 2, shows "2\nanos" in red
        // on a light yellow background.
        assertEquals(7, ((ViewGroup) verbinho.findViewById(R.id.divSalas)).getChildCount());
        Span rotulo = (Span) sala(verbinho, 2).findViewWithTag("descricao");
        assertEquals("2\nanos", rotulo.get());
        assertEquals(Color.rgb(255, 0, 0), rotulo.getCurrentTextColor());
        assertEquals(Color.rgb(255, 217, 102), ((ColorDrawable) sala(verbinho, 2).getBackground()).getColor());
        View teclado = verbinho.findViewById(R.id.teclado);
        for (String tecla : new String[] {"bt0", "bt9", "btLimpar", "btOk"}) {
            assertNotNull(tecla, teclado.findViewWithTag(tecla));
        }
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, nome(verbinho));
        assertNotNull(verbinho.findViewById(R.id.list));

        // On open, two events must reach the server: getID carrying an IMEI key, and info whose
        // dispositivo starts with the maker.
        esperar(() -> contar("getID", "\"IMEI\"") > 0 && contar("info", "\"dispositivo\":\"" + Build.MANUFACTURER) > 0);
    }

    @Test
    public void salaTocadaRecebeOMarcadorEAsOutrasACorPrimaria() {
        Verbinho verbinho = abrir();
        int primaria = verbinho.getColor(R.color.colorPrimary);
        // Tapping room 2 and then room 5 checks that the marker moves: only the room tapped last
        // is black, and every other room shows the primary color.
        for (int tocada : new int[] {2, 5}) {
            sala(verbinho, tocada).performClick();
            for (int i = 0; i < 7; i++) {
                ColorDrawable marcador = (ColorDrawable) sala(verbinho, i).findViewById(R.id.selecionado).getBackground();
                assertEquals(i == tocada ? Color.BLACK : primaria, marcador.getColor());
            }
        }
    }

    @Test
    public void tecladoGuardaAteTresDigitosApagaEMostraATeclaPressionada() {
        Verbinho verbinho = abrir();
        // btLimpar on an empty display leaves it empty.
        tocar(verbinho, "btLimpar");
        assertEquals("", display(verbinho));
        tocar(verbinho, "bt1", "bt2", "bt3", "bt4");
        // The fourth digit is dropped, so 1, 2, 3, 4 give "123". btLimpar then removes only the
        // last digit.
        assertEquals("123", display(verbinho));
        tocar(verbinho, "btLimpar");
        assertEquals("12", display(verbinho));

        View tecla = verbinho.findViewById(R.id.teclado).findViewWithTag("bt5");
        toque(tecla, MotionEvent.ACTION_DOWN);
        // The key's look is checked through the resource its background was created from: the
        // clicked border while down, the plain border after up.
        assertEquals(R.drawable.teclado_numerico_borda_clicado, shadowOf(tecla.getBackground()).getCreatedFromResId());
        toque(tecla, MotionEvent.ACTION_UP);
        assertEquals(R.drawable.teclado_numerico_borda, shadowOf(tecla.getBackground()).getCreatedFromResId());
    }

    @Test
    public void nomeAlteradoFicaSalvoECancelarMantemOAntigo() {
        Verbinho verbinho = abrir();
        AlertDialog dialogo = alterarNome(verbinho, "Maria");
        assertEquals("Alterar Nome", shadowOf(dialogo).getTitle());
        dialogo.findViewById(R.id.btOK).performClick();
        assertFalse(dialogo.isShowing());
        assertEquals("Maria", nome(verbinho));
        // A second abrir() builds a new activity, so "Maria" there shows that the name was stored,
        // not just displayed.
        assertEquals("Maria", nome(abrir()));

        dialogo = alterarNome(verbinho, "Joana");
        dialogo.findViewById(R.id.btCancelar).performClick();
        assertFalse(dialogo.isShowing());
        assertEquals("Maria", nome(verbinho));
    }

    private static AlertDialog alterarNome(Verbinho verbinho, String nome) {
        verbinho.findViewById(R.id.nome).performLongClick();
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ((Input) dialogo.findViewById(R.id.usuario)).setText(nome);
        return dialogo;
    }

    private static String nome(Verbinho verbinho) {
        return ((Span) verbinho.findViewById(R.id.nome)).get();
    }

    @Test
    public void carregarDadosTrocaAListaPelasLinhasDoControlador() {
        Verbinho verbinho = abrir();
        mesa("verbinho", "{\"descricao\":\"Sala Azul\",\"cod\":\"812\",\"usuario\":\"mesa\"}");
        esperar(() -> linhas(verbinho) == 1);
        // A fake row replaces the list, so a later "812" can only have come from carregarDados.
        verbinho.setDados(new ArrayList<>(Arrays.asList(new HashMap<>(Map.of("PK_ficha", "0", "cod", "000")))));
        verbinho.lista();

        verbinho.carregarDados("Sala Azul");
        esperar(() -> campo(linha(verbinho, 0), "cod").equals("812"));
        assertEquals(1, linhas(verbinho));
        assertEquals("Sala Azul", campo(linha(verbinho, 0), "descricao"));
        // The field list appears with escaped quotes, as {\"campo\":\"dhChamada\"}. That means it
        // is sent as JSON text inside a form field. Exactly one such POST must be logged.
        esperar(() -> 1 == contar("POST", "\"class\":\"Mobile\"", "\"mobile\":\"1\"", "\"metodo\":\"getDadosMobile\"",
                "{\\\"campo\\\":\\\"dhChamada\\\"}", "\"pesquisar\":\"Sala Azul\""));
    }

    @Test
    public void respostaDoControladorQueNaoEJsonViraMensagem() {
        abrir();
        // "Erro no servidor" is not JSON, so it comes back false and shows as a toast; "{}" is an
        // object and comes back true.
        assertFalse(FuncoesSIC7.tratarRetorno("Erro no servidor".getBytes()));
        assertEquals("Erro no servidor", ShadowToast.getTextOfLatestToast());
        assertTrue(FuncoesSIC7.tratarRetorno("{}".getBytes()));
    }

    @Test
    public void permissaoSoSegueComALeituraDoSocketConcedida() {
        Verbinho verbinho = abrir();
        // Request code 1 with the permission granted is the only case that proceeds.
        verbinho.onRequestPermissionsResult(1, new String[] {"p"}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("waitMessage", ShadowToast.getTextOfLatestToast());
        // Each row is a request code followed by its grant results. {1} is code 1 with no results
        // at all. Code 2 is refused even when the permission is granted.
        int[][] recusas = {{1, PackageManager.PERMISSION_DENIED}, {1}, {2, PackageManager.PERMISSION_GRANTED}};
        for (int[] recusa : recusas) {
            // Resetting the toasts makes each check read the toast from its own call.
            ShadowToast.reset();
            verbinho.onRequestPermissionsResult(recusa[0], new String[] {"p"}, Arrays.copyOfRange(recusa, 1, recusa.length));
            assertEquals("Sem essa permissão o app não irá funcionar. Tente novamente.", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void onCreateNotifyPostaANotificacaoComOId() {
        Verbinho verbinho = abrir();
        // The notification must be found under the id that was passed, 7.
        Verbinho.onCreateNotify(verbinho, 7, "T", "M", new Intent());
        Notification notificacao = notificacoes(verbinho).getNotification(7);
        assertEquals("T", notificacao.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("M", notificacao.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void notificacaoSimplesMostraAMensagemEFicaComOId1() {
        Verbinho verbinho = abrir();
        // The simple notification shows a toast and is posted under id 1.
        verbinho.criarNotificacaoSimples();
        assertEquals("criarNotificacaoSimples", ShadowToast.getTextOfLatestToast());
        Notification notificacao = notificacoes(verbinho).getNotification(1);
        assertEquals("Título da Notificação", notificacao.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    private static ShadowNotificationManager notificacoes(Verbinho verbinho) {
        return shadowOf((NotificationManager) verbinho.getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
