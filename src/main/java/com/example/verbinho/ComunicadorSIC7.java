/*
 * Keeps one socket connection to the server whose host and port come from Config.sistema, and
 * relays server events to the Verbinho screen. The constructor builds one IOCallback; conectar
 * hands it to the inherited connect call. On connect, the device first emits its IMEI under getID,
 * then posts sendInfo to the UI thread. Incoming events go through tratarRetorno, which parses the
 * first argument on the socket thread and then updates Verbinho.verbinho's data and list on the UI
 * thread. On a socket error it calls reconectar on the shared instance.
 */
package com.example.verbinho;

import android.util.Log;

import br.com.sic7.librarysic7.Comunicador;
import br.com.sic7.librarysic7.FuncoesSIC7;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import socket.IOAcknowledge;
import socket.IOCallback;
import socket.SocketIOException;

public class ComunicadorSIC7 extends Comunicador {

    /**
     * Created lazily by getInstance; the onConnect runnable sends through this field.
     */
    private static ComunicadorSIC7 comunicadorSIC7;
    /**
     * Static, so each constructor call replaces it, and conectar passes whichever callback was
     * built last.
     */
    private static IOCallback callback;
    private String TAG = "SIC7NodeJS";
    private boolean DEBUG = true;

    /**
     * The first call builds the instance and later calls return that same object.
     */
    public static ComunicadorSIC7 getInstance (){

        if (comunicadorSIC7 == null) {
            comunicadorSIC7 = new ComunicadorSIC7();
        }

        return comunicadorSIC7;
    }

    public ComunicadorSIC7() {

        callback = new IOCallback() {


            @Override
            public void onMessage(JSONObject json, IOAcknowledge ack) {
                if (DEBUG) Log.e( TAG + Thread.currentThread().getStackTrace()[2].getLineNumber(), "onMessage JSONObject" );
            }


            @Override
            public void onMessage(String data, IOAcknowledge ack) {
                if (DEBUG) Log.e( TAG + Thread.currentThread().getStackTrace()[2].getLineNumber(), "onMessage String" );
            }


            @Override
            public void onError(SocketIOException socketIOException) {
                if (DEBUG) Log.e( TAG + Thread.currentThread().getStackTrace()[2].getLineNumber(), "onError" );
                socketIOException.printStackTrace();
                // Reconnection goes through getInstance, so it acts on the shared instance, not on
                // the object that built this callback.
                ComunicadorSIC7.getInstance().reconectar();
            }


            @Override
            public void onDisconnect() {
                if (DEBUG) Log.e( TAG + Thread.currentThread().getStackTrace()[2].getLineNumber(), "onDisconnect" );

                Verbinho.verbinho.runOnUiThread (
                        new Runnable()
                        {
                            @Override
                            public void run()
                            {
                            }
                        });

            }


            @Override
            public void onConnect() {
                // The ID request is emitted on the socket thread before the info is queued for the
                // UI thread, so the server gets getID first.
                getIDSocket();

                if (DEBUG) Log.e( TAG + Thread.currentThread().getStackTrace()[2].getLineNumber(), "onConnect" );

                Verbinho.verbinho.runOnUiThread (
                        new Runnable()
                        {
                            @Override
                            public void run()
                            {

                                comunicadorSIC7.sendInfo();
                            }
                        });
            }


            @Override
            public void on(String event, IOAcknowledge ack, Object... args) {

                if (DEBUG) Log.e( TAG + Thread.currentThread().getStackTrace()[2].getLineNumber(), "on" );

                // Dispatch runs before the debug logging, so a failure while printing arguments
                // cannot stop the event from being handled; the catch covers, for example, a null
                // argument whose toString would throw.
                tratarRetorno( event, ack, args );

                if (DEBUG){
                    try{
                        for ( Object arg : args ) {
                            Log.e( TAG + Thread.currentThread().getStackTrace()[2].getLineNumber(), arg.toString() );
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

            }

        };
    }



    /**
     * Config must have been constructed first, since Config.sistema stays null until its
     * constructor runs.
     */
    public void conectar(){
        super
        .conectar(
                Config.sistema.get("servidorNode"),
                Config.sistema.get("portaNode"),
                callback
        );

    }

    /**
     * Matches the event name exactly; any other name, such as "ping", does nothing. Each known
     * event except getInfo reads args[0], so it needs at least one argument.
     */
    private void tratarRetorno ( String event, IOAcknowledge ack, Object[] args ){

        if (event.equals("getInfo")){
            sendInfo();
        }else
        if (event.equals("updateVerbinho")){
            // Parsing happens here on the socket thread; only the resulting map is captured for
            // the UI work.
            final HashMap<String, Object> dados = FuncoesSIC7.convertJsonObject(String.valueOf(args[0]));
            // The Thread is only used as a Runnable: runOnUiThread calls its run method on the UI
            // thread and no new thread is started.
            Verbinho.verbinho.runOnUiThread (
                    new Thread ( new Runnable (){
                        public void run () {
                            Verbinho.verbinho.addDados( dados );
                            Verbinho.verbinho.lista();
                        }
                    } )
            );

        }else
        if (event.equals("updateFichaChamada")){
            final HashMap<String, Object> ficha = FuncoesSIC7.convertJsonObject(String.valueOf(args[0]));
            Verbinho.verbinho.runOnUiThread (
                    new Thread ( new Runnable (){
                        public void run () {
                            Verbinho.verbinho.updateFichaChamada( ficha );
                            Verbinho.verbinho.lista();
                            // Unlike the other updates, a called ficha also beeps once after the
                            // list is redrawn.
                            FuncoesSIC7.beep ( 1 );
                        }
                    } )
            );

        }else
        if (event.equals("updateLimparFicha")){
            final HashMap<String, Object> ficha = FuncoesSIC7.convertJsonObject(String.valueOf(args[0]));
            Verbinho.verbinho.runOnUiThread (
                    new Thread ( new Runnable (){
                        public void run () {
                            // Clears the screen's data by replacing it with a new empty list.
                            Verbinho.verbinho.setDados(new ArrayList<HashMap<String, Object>>());
                            Verbinho.verbinho.lista();
                        }
                    } )
            );

        }else
        if (event.equals("sendFichas")){
            // Here args[0] holds an array, which replaces the whole data set instead of being
            // added to it.
            final ArrayList<HashMap<String, Object>> fichas = FuncoesSIC7.convertJsonArray( args[0].toString() );
            Verbinho.verbinho.runOnUiThread (
                    new Thread ( new Runnable (){
                        public void run () {
                            Verbinho.verbinho.setDados(fichas);
                            Verbinho.verbinho.lista();
                        }
                    } )
            );
        }

    }

    @Override
    public void sendInfo() {

        // The map is rebuilt on each call, so battery, RAM and location are read fresh for every
        // info message.
        HashMap<String,Object> retorno = getInfo();

        emit("info", FuncoesSIC7.ObjToStr(retorno) );
    }

    public HashMap<String,Object> getInfo(){
        // Double-brace initialization, an anonymous HashMap subclass filled in its initializer.
        return new HashMap<String,Object>(){{
            // Uses the saved nome setting, falling back to the full device name when none is set.
            put("nome",FuncoesSIC7.getConfig("nome", FuncoesSIC7.getDeviceName("tudo") ) );
            put("bateria", FuncoesSIC7.getBatteryPercentage() );
            put("dispositivo",FuncoesSIC7.getDeviceName("tudo") );
            put("IMEI", FuncoesSIC7.getDeviceIMEI() );
            put("serial", FuncoesSIC7.getSerialNumber() );
            put("operadora", FuncoesSIC7.getOperadora() );
            // getLocation's map is turned into JSON text and passed through jsonInJson before
            // being stored as gps.
            put("gps", FuncoesSIC7.jsonInJson( FuncoesSIC7.hashMapToJson( getLocation() ).toString()));
            put("usuario", FuncoesSIC7.getConfig("usuario") );
            put("servidor", FuncoesSIC7.getConfig("servidor") );
            put("ramTotal", FuncoesSIC7.getRamTotal() );
            put("ramDisponivel", FuncoesSIC7.getRamDisponivel() );
            put("memoriaInternaTotal", FuncoesSIC7.getTotalInternalMemorySize() );
            put("memoriaExternaTotal", FuncoesSIC7.getTotalExternalMemorySize() );

        }};
    }

    /**
     * Sends the IMEI as a one-key JSON string under the event getID.
     */
    public void getIDSocket(){
        HashMap<String,Object> retorno = new HashMap<String,Object>(){{

            put("IMEI", FuncoesSIC7.getDeviceIMEI() );

        }};

        emit ("getID", FuncoesSIC7.hashMapToJson( retorno ).toString() );
    }



}
