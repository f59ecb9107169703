/*
 * Shows a row of coloured room buttons built from a fixed list, a numeric keypad that fills a
 * display of at most three digits, and a list of records fetched over HTTP or changed from outside
 * through public methods. Pressing ok sends the selected room's text, the typed code and the
 * stored user name as a "verbinho" event on the ComunicadorSIC7 singleton socket. List rows can
 * resend or re-emit a record. The activity keeps three pieces of shared state: descricao for the
 * selected room, dados for the records, and the static posicao for the list's scroll state. The
 * static verbinho field exposes the running instance outside the activity.
 */
package com.example.verbinho;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import br.com.sic7.librarysic7.AdapterLista;
import br.com.sic7.librarysic7.FuncoesSIC7;
import br.com.sic7.librarysic7.Input;
import br.com.sic7.librarysic7.Span;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

public class Verbinho extends AppCompatActivity {
    /**
     * Points at the most recently created instance. It is replaced on every onCreate, and
     * selecionarSala reads a colour through it.
     */
    public static Verbinho verbinho;
    /**
     * Permission request code; onRequestPermissionsResult only reaches waitMessage when it
     * receives this value, 1.
     */
    private final int READ_SOCKET = 1;
    /**
     * Saved ListView state, taken on each row click and restored whenever lista rebuilds the
     * adapter. Being static, it outlives a single activity instance.
     */
    private static Parcelable posicao;
    /**
     * Records shown in the list. carregarDados and setDados replace the list, while addDados and
     * updateFichaChamada edit it. Every entry must hold PK_ficha, because both editors call equals
     * on that value.
     */
    private ArrayList<HashMap<String, Object>> dados = new ArrayList<>();
    /**
     * Room definitions from getDados. A room's index in this list is the code written into its
     * button.
     */
    private ArrayList<HashMap<String, Object>> dadosSalas;
    /**
     * Text of the last tapped room button. It stays empty until a tap, and enviarVerbinho refuses
     * to send while it is empty.
     */
    private String descricao = "";
    private final boolean corFundo = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verbinho);
        // Both static references are set before start, so everything start triggers already sees
        // this activity.
        verbinho = this;
        FuncoesSIC7.context = this;
        start();//rodar a struturação do app neste método
    }

    private void start(){
        // The new instance is discarded, so only what the constructor does as a side effect
        // matters.
        new Config();
        // Must run before layoutSalas, which iterates dadosSalas.
        dadosSalas = getDados();
        layoutSalas();//layout da tela principal
        setTeclado();//definir as ações das teclas
        // Connects only when no connection is open, so recreating the activity does not open a
        // second socket through this path.
        if(!ComunicadorSIC7.getInstance().isConnected()){//abriro socket apenas se ele não estiver aberto
            ComunicadorSIC7.getInstance().conectar();
        }
        // getFichas only emits a socket event; nothing in this handler waits for a reply or
        // touches the list.
        findViewById(R.id.historico).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFichas();
            }
        });
        ((Span)findViewById(R.id.nome)).setText(FuncoesSIC7.getConfig("nome",FuncoesSIC7.getDeviceName("tudo")));
        // The label set just above shows the stored "nome" setting, or the device name when none
        // is stored. A long press opens the rename dialog, and returning true consumes the press
        // so no click follows.
        findViewById(R.id.nome).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                alterarNomeUsuario();
                return true;
            }
        });
    }


    /**
     * Inflates one botao_sala per room and writes the room's index as text into a "codigo" span so
     * selecionarSala can find the button again. For example, index 1 gets "1\nano" on background
     * (168,208,140) with white text. The casts assume Integer values, and a missing colour key
     * fails with an exception.
     */
    private void layoutSalas(){
        LinearLayout divSalas = findViewById(R.id.divSalas);
        for (int i=0; i<dadosSalas.size();i++){
            final View layout = getLayoutInflater().inflate(R.layout.botao_sala, divSalas, false );
            ((Span)layout.findViewWithTag("descricao")).setText(dadosSalas.get(i).get("descricao").toString());
            ((Span)layout.findViewWithTag("codigo")).setText(String.valueOf(i));
            ((Span)layout.findViewWithTag("descricao")).setTextColor(Color.rgb(
                    (int) ((HashMap) dadosSalas.get(i).get("corTexto")).get("r")  ,
                    (int)((HashMap) dadosSalas.get(i).get("corTexto")).get("g"),
                    (int)((HashMap) dadosSalas.get(i).get("corTexto")).get("b")
            ));
            // Alpha 255 keeps the background fully opaque whatever the room's colour.
            layout.findViewById(R.id.botao).setBackgroundColor(Color.argb(255,
                    (int)((HashMap) dadosSalas.get(i).get("corFundo")).get("r"),
                    (int)((HashMap) dadosSalas.get(i).get("corFundo")).get("g"),
                    (int)((HashMap) dadosSalas.get(i).get("corFundo")).get("b")
            ));
            // The anonymous listener can only capture an effectively final copy of the loop index.
            final int finalI = i;
            layout.findViewById(R.id.botao).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Remembers the tapped room's text for the ok key, then highlights that button
                    // by its index string.
                    descricao = ((Span)layout.findViewWithTag("descricao")).get();
                    selecionarSala(String.valueOf(finalI));
                }
            });
            divSalas.addView(layout);
        }

    }

    /**
     * Walks every child of divSalas and compares its "codigo" text with the given code. The match
     * gets a black indicator and all others are reset. For example, tapping the third button
     * passes "2", so only the child whose codigo reads "2" turns black. Context.getColor(int) only
     * exists from API 23 (M), so older devices get white instead of colorPrimary.
     */
    private void selecionarSala(String codigo){
        final LinearLayout divSalas = findViewById(R.id.divSalas);
        for (int i=0; i<divSalas.getChildCount();i++){
            final View v = divSalas.getChildAt(i);
            if(((Span)v.findViewWithTag("codigo")).get().equals(codigo)){
                v.findViewById(R.id.selecionado).setBackgroundColor(Color.BLACK);
            }else{
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    v.findViewById(R.id.selecionado).setBackgroundColor((verbinho.getColor(R.color.colorPrimary)));
                } else {
                    v.findViewById(R.id.selecionado).setBackgroundColor(Color.WHITE);
                }
            }
        }
    }

    /**
     * Wires twelve keys found by tag, and each one forwards its label to setClick. Returning true
     * on ACTION_DOWN is what makes the same listener receive the matching ACTION_UP, where the key
     * acts.
     */
    private void setTeclado(){
        final View layout = findViewById(R.id.teclado);
        layout.findViewWithTag("bt1").setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                setClick("1",view,motionEvent);
                return true;
            }
        });
        layout.findViewWithTag("bt2").setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                setClick("2",view,motionEvent);
                return true;
            }
        });
        layout.findViewWithTag("bt3").setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                setClick("3",view,motionEvent);
                return true;
            }
        });
        layout.findViewWithTag("bt4").setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                setClick("4",view,motionEvent);
                return true;
            }
        });
        layout.findViewWithTag("bt5").setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                setClick("5",view,motionEvent);
                return true;
            }
        });
        layout.findViewWithTag("bt6").setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                setClick("6",view,motionEvent);
                return true;
            }
        });
        layout.findViewWithTag("bt7").setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                setClick("7",view,motionEvent);
                return true;
            }
        });
        layout.findViewWithTag("bt8").setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                setClick("8",view,motionEvent);
                return true;
            }
        });
        layout.findViewWithTag("bt9").setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                setClick("9",view,motionEvent);
                return true;
            }
        });
        layout.findViewWithTag("bt0").setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                setClick("0",view,motionEvent);
                return true;
            }
        });
        // The clear key is passed as "<", which setClick treats as a backspace.
        layout.findViewWithTag("btLimpar").setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                setClick("<",view,motionEvent);
                return true;
            }
        });
        // The confirm key is passed as "ok", which setClick turns into a send.
        layout.findViewWithTag("btOk").setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                setClick("ok",view,motionEvent);
                return true;
            }
        });
    }

    /**
     * When the socket is down, this only starts connecting and returns true without sending, so
     * the user must press again. When connected, it checks both inputs and builds one error line
     * per empty field; with both empty the message has two lines. It returns false only on that
     * validation failure. The parameter descricao shadows the field, which lets list rows send
     * their own description.
     */
    private boolean enviarVerbinho(String descricao,final String cod){
            if (!ComunicadorSIC7.getInstance().isConnected()) {//abriro socket apenas se ele não estiver aberto
                ComunicadorSIC7.getInstance().conectar();
            } else {
                String msg = "";
                if (descricao.equals(""))
                    msg += "Selecione uma sala" + "\n";
                if (cod.equals(""))
                    msg += "Digite o número" + "\n";
                if (cod.equals("") || descricao.equals("")) {
                    FuncoesSIC7.msg(msg, false);
                    return false;
                }else{
                    // Serialised with ObjToStr and emitted as "verbinho". The user falls back to
                    // the device name exactly as the header label does.
                    HashMap<String, Object> post =  new HashMap<String, Object>() {
                        {
                            put("descricao", descricao);
                            put("cod", cod);
                            put("usuario", FuncoesSIC7.getConfig("nome",FuncoesSIC7.getDeviceName("tudo")));
                        }
                    };
                    String strPost = FuncoesSIC7.ObjToStr(post);
                    ComunicadorSIC7.getInstance().emit("verbinho", strPost);
                    ((Span) findViewById(R.id.display)).set("");
                }
            }
            return true;
    }

    /**
     * Uses the same connect-or-send pattern as enviarVerbinho but sends only the code, under the
     * event "reenviarVerbinho". There is no validation, and it always returns true.
     */
    private boolean reenviarVerbinho(final String cod){
            if (!ComunicadorSIC7.getInstance().isConnected()) {
                ComunicadorSIC7.getInstance().conectar();
            } else {
                HashMap<String, Object> post =  new HashMap<String, Object>() {
                    {
                        put("cod", cod);
                    }
                };
                String strPost = FuncoesSIC7.ObjToStr(post);
                ComunicadorSIC7.getInstance().emit("reenviarVerbinho", strPost);
                ((Span) findViewById(R.id.display)).set("");
            }
        return true;
    }

    /**
     * ACTION_DOWN swaps in the pressed border and ACTION_UP restores it and acts. "<" drops the
     * last character when there is one, and "ok" submits the display with the selected room. A
     * digit is appended only while the display is shorter than 3 characters: "12" plus "5" gives
     * "125", and a following "7" is ignored.
     */
    private void setClick(String numero, View view, MotionEvent event){
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            view.setBackgroundResource(R.drawable.teclado_numerico_borda_clicado);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            view.setBackgroundResource(R.drawable.teclado_numerico_borda);
            if(!numero.equals("")){
                if (numero.equals("<")){
                    if(((Span)findViewById(R.id.display)).get().length()>0)
                        ((Span)findViewById(R.id.display)).set(((Span)findViewById(R.id.display)).get().substring(0,((Span)findViewById(R.id.display)).get().length()-1));
                }else if (numero.equals("ok")) {
                    enviarVerbinho(descricao,((Span)findViewById(R.id.display)).get());
                }else{
                    if(((Span)findViewById(R.id.display)).length()<3)
                        ((Span)findViewById(R.id.display)).set(((Span)findViewById(R.id.display)).get()+numero);
                }
            }
        }
    }

    /**
     * Builds the seven fixed rooms. Each has a description with a line break, and nested r/g/b
     * Integer maps for background and text, read back in layoutSalas. The method assigns the field
     * as well as returning it, so the caller's assignment stores the same list.
     */
    private ArrayList<HashMap<String, Object>> getDados(){
        dadosSalas = new ArrayList<>();
        dadosSalas.add(new HashMap<String, Object>() {{
            put("PK_sala","1");
            put("descricao","3 a 11\nmeses");
            put("corFundo",new HashMap<String,Integer>(){{
                put("r",255);
                put("g",255);
                put("b",255);
            }});
            put("corTexto",new HashMap<String,Integer>(){{
                put("r",0);
                put("g",0);
                put("b",0);
            }});
        }});
        dadosSalas.add(new HashMap<String, Object>() {{
            put("PK_sala","1");
            put("descricao","1\nano");
            put("corFundo",new HashMap<String,Integer>(){{
                put("r",168);
                put("g",208);
                put("b",140);
            }});
            put("corTexto",new HashMap<String,Integer>(){{
                put("r",255);
                put("g",255);
                put("b",255);
            }});
        }});
        dadosSalas.add(new HashMap<String, Object>() {{
            put("PK_sala","1");
            put("descricao","2\nanos");
            put("corFundo",new HashMap<String,Integer>(){{
                put("r",255);
                put("g",217);
                put("b",102);
            }});
            put("corTexto",new HashMap<String,Integer>(){{
                put("r",255);
                put("g",0);
                put("b",0);
            }});
        }});
        dadosSalas.add(new HashMap<String, Object>() {{
            put("PK_sala","1");
            put("descricao","3 a 4\nanos");
            put("corFundo",new HashMap<String,Integer>(){{
                put("r",218);
                put("g",37);
                put("b",29);
            }});
            put("corTexto",new HashMap<String,Integer>(){{
                put("r",255);
                put("g",255);
                put("b",255);
            }});
        }});
        dadosSalas.add(new HashMap<String, Object>() {{
            put("PK_sala","1");
            put("descricao","5 a 6\nanos");
            put("corFundo",new HashMap<String,Integer>(){{
                put("r",0);
                put("g",153);
                put("b",0);
            }});
            put("corTexto",new HashMap<String,Integer>(){{
                put("r",255);
                put("g",255);
                put("b",255);
            }});
        }});
        dadosSalas.add(new HashMap<String, Object>() {{
            put("PK_sala","1");
            put("descricao","7 a 8\nanos");
            put("corFundo",new HashMap<String,Integer>(){{
                put("r",238);
                put("g",93);
                put("b",12);
            }});
            put("corTexto",new HashMap<String,Integer>(){{
                put("r",255);
                put("g",255);
                put("b",255);
            }});
        }});
        dadosSalas.add(new HashMap<String, Object>() {{
            put("PK_sala","1");
            put("descricao","9 a 11\nanos");
            put("corFundo",new HashMap<String,Integer>(){{
                put("r",30);
                put("g",78);
                put("b",121);
            }});
            put("corTexto",new HashMap<String,Integer>(){{
                put("r",255);
                put("g",255);
                put("b",255);
            }});
        }});
        return dadosSalas;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        // any other request code, a cancelled request or a denied permission is reported as missing
        if (requestCode != READ_SOCKET || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            FuncoesSIC7.msg("Sem essa permissão o app não irá funcionar. Tente novamente.", false);
            return;
        }
        // Reached only for request code READ_SOCKET with the first permission granted.
        waitMessage();
    }

    /**
     * Only shows a message through FuncoesSIC7.msg; it neither opens nor waits on the socket.
     */
    private void waitMessage() {
        FuncoesSIC7.msg("waitMessage",true);
    }

    /**
     * Inserts or updates by PK_ficha. A record with an equal key is replaced in place, keeping its
     * position. Otherwise the new record goes first, so [A,B] plus C gives [C,A,B]. The list is
     * not redrawn until lista runs.
     */
    public void addDados(HashMap<String,Object> dados){
        for (int i=0;i<this.dados.size();i++){
            if(this.dados.get(i).get("PK_ficha").equals(dados.get("PK_ficha"))){
                this.dados.set(i,dados);
                return;
            }
        }
        // The prepend builds a fresh list, so the old list object keeps its previous contents.
        ArrayList<HashMap<String,Object> > aux = this.dados;
        this.dados = new ArrayList<>();
        this.dados.add(dados);
        for (int i=0; i<aux.size();i++) {
            this.dados.add(aux.get(i));
        }
    }

    /**
     * Inflates the lista_chamada row only so getCampos can read its fields, then posts those
     * fields as JSON, along with the search text, to repositorio.controller.php. The host and
     * folder come from Config.sistema. A failure is ignored and leaves the list as it was.
     */
    public void carregarDados(String pesquisar){
        LayoutInflater inflater = getLayoutInflater();
        ViewGroup root = findViewById(R.id.list);
        final View layout = inflater.inflate(R.layout.lista_chamada, root, false);
        ArrayList<HashMap<String, Object>> campos = FuncoesSIC7.getCampos(R.layout.lista_chamada, (ViewGroup) layout);
        String url = "http://" + Config.sistema.get("servidor") + Config.sistema.get("pastaSistema") +
                "/controller/sistema/repositorio.controller.php";
        final HashMap<String, Object> post = new HashMap<String, Object>() {
            {
                put("class", "Mobile");
                put("mobile", "1");
                put("metodo", "getDadosMobile");
                put("campos", FuncoesSIC7.hashMapToJsonArray(campos));
                put("pesquisar", pesquisar);
            }
        };
        AsyncHttpResponseHandler callback = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (FuncoesSIC7.tratarRetorno(responseBody)) {
                    String retorno = FuncoesSIC7.byteToString(responseBody);
                    // The body is unwrapped as JSON three levels deep, dados, then tabela1, then
                    // rows. Each level is re-parsed from its toString form.
                    HashMap<String, Object> tabela1 = FuncoesSIC7.convertJsonObject(FuncoesSIC7.convertJsonObject(FuncoesSIC7.convertJsonObject(retorno).get("dados").toString()).get("tabela1").toString());
                    // Replaces the whole list and redraws it, so records added through addDados
                    // and not returned by the server disappear.
                    dados = FuncoesSIC7.convertJsonArray(tabela1.get("rows").toString());
                    lista();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        };
        FuncoesSIC7.postDataObject(url, post, callback);
    }

    /**
     * Creates a new adapter over the current dados on every call. It then restores the saved
     * scroll state so a rebuild does not jump back to the top.
     */
    public void lista(){
        final ListView lista = findViewById(R.id.list);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row with no dhChamada has not been called yet. In that case difDate compares
                // now with dhRegistro: above 100 the code is resent, otherwise the value is shown
                // in a wait message. A row that has been called is sent again as a new verbinho,
                // using that row's own description and code.
                if (((Span)v.findViewWithTag("dhChamada")).get().equals("")) {
                    long dif = FuncoesSIC7.difDate(FuncoesSIC7.getNow(),((Span)v.findViewWithTag("dhRegistro")).get());
                    if (dif>100){
                        reenviarVerbinho(((Span)v.findViewWithTag("cod")).get());
                    }else {
                        FuncoesSIC7.msg("Aguarde a ficha ser chamada " + String.valueOf(dif), true);
                    }
                }else {
                    enviarVerbinho(((Span) v.findViewWithTag("descricao")).get(), ((Span) v.findViewWithTag("cod")).get());
                }
                // Saved on every click so the next lista call restores this position.
                posicao = lista.onSaveInstanceState();
            }
        };
        AdapterLista adapter = new AdapterLista(dados,this,R.layout.lista_chamada, click);
        lista.setAdapter(adapter);
        if(posicao != null) {
            lista.onRestoreInstanceState(posicao);
        }
    }

    /**
     * Copies dhChamada into every record whose PK_ficha equals the incoming key in string form. A
     * stored key that is not a String therefore never matches. Nothing is redrawn here.
     */
    public void updateFichaChamada(HashMap<String,Object> ficha){
        Log.e("teste1",ficha.toString());
        Log.e("teste dados",dados.toString());
        for (int i=0;i<dados.size();i++){
            if(dados.get(i).get("PK_ficha").equals(ficha.get("PK_ficha").toString())){
                dados.get(i).put("dhChamada",ficha.get("dhChamada").toString());
                Log.e("teste2",dados.get(i).toString());
            }
        }
    }

    /**
     * Emits with an empty payload; the socket event name alone carries the request.
     */
    public void getFichas(){
        ComunicadorSIC7.getInstance().emit("getFichas","");
    }

    /**
     * Swaps the list reference without redrawing; call lista to show it.
     */
    public void setDados(ArrayList<HashMap<String,Object>> dados){
        this.dados = dados;
    }

    /**
     * The view is inflated without a parent because the dialog takes ownership of it. OK stores
     * the typed name under "nome" and rereads the label with the device-name fallback, while
     * Cancel only closes.
     */
    public void alterarNomeUsuario(){
                LayoutInflater inflater = getLayoutInflater();
                final View view = inflater.inflate(R.layout.alterar_nome, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(Verbinho.this);
                builder.setTitle("Alterar Nome");
                builder.setView(view);
                final AlertDialog alerta = builder.create();
                view.findViewById(R.id.btOK).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        FuncoesSIC7.setConfig("nome",((Input)view.findViewById(R.id.usuario)).get());
                        ((Span)findViewById(R.id.nome)).setText(FuncoesSIC7.getConfig("nome",FuncoesSIC7.getDeviceName("tudo")));
                        alerta.dismiss();
                    }
                });
                view.findViewById(R.id.btCancelar).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        alerta.dismiss();
                    }
                });
                alerta.show();
    }

    /**
     * Every call uses request code 1 with FLAG_UPDATE_CURRENT, so all calls share one
     * PendingIntent, and the newest intent's extras replace earlier ones. Posting with an id
     * already shown replaces that notification. The vibration pattern alternates wait and vibrate
     * durations in milliseconds: wait 100, vibrate 250, wait 100, vibrate 500.
     */
    public static void onCreateNotify(Context context, int id, CharSequence title, CharSequence message, Intent intent) {
        PendingIntent pIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // build notification
        NotificationCompat.Builder n  = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher_background)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pIntent)
                .setVibrate(new long[] { 100, 250, 100, 500})
                .setLights(100, 500, 100);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(id, n.build());
    }

    /**
     * Posts two notifications, both with id 1. The second, built below, replaces the first, which
     * was posted through onCreateNotify with an empty intent.
     */
    public void criarNotificacaoSimples(){
        Log.e("teste","criarNotificacaoSimples");
        FuncoesSIC7.msg("criarNotificacaoSimples",true);
        onCreateNotify(FuncoesSIC7.context,1,"Notify","texto de teste",new Intent());
        int id = 1;
        String titulo = "Título da Notificação";
        String texto  = "Texto da notificação Simples";
        int icone = android.R.drawable.ic_dialog_info;

        // Tapping the second notification opens this activity.
        Intent intent = new Intent(this, Verbinho.class);

        PendingIntent p = getPendingIntent(id, intent, this);

        NotificationCompat.Builder notificacao = new NotificationCompat.Builder(this);
        notificacao.setSmallIcon(icone);
        notificacao.setContentTitle(titulo);
        notificacao.setContentText(texto);
        notificacao.setContentIntent(p);

        NotificationManagerCompat nm = NotificationManagerCompat.from(this);

        nm.notify(id, notificacao.build());
    }
    /**
     * TaskStackBuilder adds the parent activities declared for the intent's component, then the
     * intent itself, so Back from the opened screen walks through those parents.
     */
    private PendingIntent getPendingIntent(int id, Intent intent, Context context) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(intent.getComponent());
        stackBuilder.addNextIntent(intent);
        return stackBuilder.getPendingIntent(id, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
