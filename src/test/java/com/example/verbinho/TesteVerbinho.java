/*
 * Serves as the base of the Robolectric tests. The server process, its printed lines and the desk
 * socket are static, so they outlive each test. The server starts only once per JVM, unless a test
 * stops it and starts it again. Helpers reach the activity's views by id or tag. All waiting goes
 * through esperar, which runs the main looper so that socket callbacks posted to it take effect.
 */
package com.example.verbinho;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import br.com.sic7.librarysic7.Span;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the stand-in server of stubs/server once for all tests, keeps what it prints, sends what
 * the caller's desk would, and starts Verbinho as Android does with the setting servidor at
 * 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TesteVerbinho {
    /**
     * The reader thread appends lines while test threads stream over the list, so a copy-on-write
     * list is used.
     */
    private static final List<String> saida = new CopyOnWriteArrayList<>();
    private static Process servidor;
    private static Socket mesa;

    static void iniciarServidor() throws Exception {
        // Counting the "pronto" lines first makes a restart wait for a new ready line, not the one
        // left from the previous start.
        long prontos = contar("pronto");
        // stderr is merged in, so error lines are logged and counted too. The script path is
        // relative to the working directory.
        servidor = new ProcessBuilder("node", "stubs/server/server.js").redirectErrorStream(true).start();
        final BufferedReader leitor = new BufferedReader(new InputStreamReader(servidor.getInputStream(), StandardCharsets.UTF_8));
        Thread leitura = new Thread(() -> leitor.lines().forEach(linha -> {
            System.out.println("servidor: " + linha);
            saida.add(linha);
        }));
        // As a daemon, the reader thread does not keep the JVM alive.
        leitura.setDaemon(true);
        leitura.start();
        esperar(() -> contar("pronto") > prontos);
    }

    static void pararServidor() throws Exception {
        // waitFor returns only once the process has exited.
        servidor.destroy();
        servidor.waitFor();
    }

    @Before
    public void prepararServidor() throws Exception {
        // The field is null only before the first start. After pararServidor it still holds the
        // dead process, so a test that stops the server must start it again itself.
        if (servidor == null) {
            iniciarServidor();
            // The hook destroys whichever process the field holds at exit, including a restarted
            // one.
            Runtime.getRuntime().addShutdownHook(new Thread(() -> servidor.destroy()));
            mesa = IO.socket("http://127.0.0.1:3003");
            mesa.connect();
        }
        // This check runs before every test, not only the first.
        esperar(() -> mesa.connected());
    }

    static Verbinho abrir() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("servidor", "127.0.0.1").commit();
        Verbinho verbinho = Robolectric.buildActivity(Verbinho.class).setup().get();
        esperar(() -> ComunicadorSIC7.getInstance().isConnected());
        return verbinho;
    }

    /** Runs the main looper until the condition holds, for at most 15 seconds. */
    static void esperar(BooleanSupplier condicao) {
        long fim = System.currentTimeMillis() + 15000;
        while (!condicao.getAsBoolean()) {
            // The test fails once 15 seconds have passed. The condition is checked before each
            // looper run.
            assertTrue("tempo esgotado", System.currentTimeMillis() < fim);
            // idle() runs the main-thread tasks already queued. The 20 ms sleep gives socket
            // threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lines the server printed for the event, holding every trecho. */
    static long contar(String evento, String... trechos) {
        // The event is matched as a prefix, so contar("verbinho") does not count reenviarVerbinho
        // lines. With no trechos, it counts every line of that event.
        return saida.stream()
                .filter(linha -> linha.startsWith(evento) && Arrays.stream(trechos).allMatch(linha::contains))
                .count();
    }

    static void mesa(String evento, String dado) {
        // dado is sent as a single string argument, even when it holds JSON text.
        mesa.emit(evento, dado);
    }

    static void tocar(Verbinho verbinho, String... teclas) {
        View teclado = verbinho.findViewById(R.id.teclado);
        for (String tecla : teclas) {
            View view = teclado.findViewWithTag(tecla);
            // Keys are pressed with down and up touch events rather than a click.
            toque(view, MotionEvent.ACTION_DOWN);
            toque(view, MotionEvent.ACTION_UP);
        }
    }

    static void toque(View view, int acao) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, acao, 0, 0, 0));
    }

    static View sala(Verbinho verbinho, int indice) {
        return ((ViewGroup) verbinho.findViewById(R.id.divSalas)).getChildAt(indice);
    }

    static String display(Verbinho verbinho) {
        return ((Span) verbinho.findViewById(R.id.display)).get();
    }

    static int linhas(Verbinho verbinho) {
        ListView lista = verbinho.findViewById(R.id.list);
        // A list that has no adapter yet counts as 0 rows.
        return lista.getAdapter() == null ? 0 : lista.getAdapter().getCount();
    }

    static HashMap<?, ?> ficha(Verbinho verbinho, int indice) {
        return (HashMap<?, ?>) ((ListView) verbinho.findViewById(R.id.list)).getAdapter().getItem(indice);
    }

    static View linha(Verbinho verbinho, int indice) {
        ListView lista = verbinho.findViewById(R.id.list);
        // With a null convertView, every call builds a fresh row from the current data, so no
        // recycled row text is read.
        return lista.getAdapter().getView(indice, null, lista);
    }

    static String campo(View linha, String tag) {
        return ((Span) linha.findViewWithTag(tag)).get();
    }
}
