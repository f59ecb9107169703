/*
 * Static helpers that all reach Android through the shared context field. Settings are stored as
 * strings in the default preferences. The JSON helpers turn server text into the ArrayList of
 * HashMap rows that AdapterLista shows, and they turn maps back into JSON. postDataObject sends a
 * map as form fields, and tratarRetorno checks the raw reply bytes. Dates are read and written
 * only as local-time text in the form yyyy-MM-dd HH:mm:ss.
 */
package br.com.sic7.librarysic7;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Shared helpers of the app: settings, messages, device figures, JSON, dates, sound and HTTP.
 * context must be set before any call that needs it.
 */
public class FuncoesSIC7 {
    /**
     * Every helper that uses preferences, toasts or system services reads this field. A
     * system-service lookup on a null context fails with NullPointerException.
     */
    public static Context context;

    private static SharedPreferences preferencias() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getConfig(String chave) {
        return getConfig(chave, "");
    }

    /**
     * Returns padrao only when the key is absent. setConfig stores strings only, so values written
     * there read back here without a type mismatch.
     */
    public static String getConfig(String chave, String padrao) {
        return preferencias().getString(chave, padrao);
    }

    public static void setConfig(String chave, String valor) {
        // apply() updates the in-memory preferences at once and writes to disk later, so a
        // getConfig right after this already sees the new value.
        preferencias().edit().putString(chave, valor).apply();
    }

    public static void msg(String texto, boolean longo) {
        Toast.makeText(context, texto, longo ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * "tudo" gives maker and model; anything else the model alone.
     */
    public static String getDeviceName(String tipo) {
        // A null tipo throws NullPointerException.
        return tipo.equals("tudo") ? Build.MANUFACTURER + " " + Build.MODEL : Build.MODEL;
    }

    public static int getBatteryPercentage() {
        BatteryManager bateria = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        return bateria.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    private static TelephonyManager telefonia() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getDeviceIMEI() {
        try {
            // getDeviceId needs the phone-state permission. A SecurityException and a null id both
            // come back as "".
            String imei = telefonia().getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getSerialNumber() {
        try {
            // From Android O the serial comes from Build.getSerial(), which needs permission; a
            // SecurityException gives "". Older versions read the Build.SERIAL field.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getOperadora() {
        return telefonia().getNetworkOperatorName();
    }

    private static ActivityManager.MemoryInfo memoria() {
        // A fresh MemoryInfo is filled on each call, so getRamTotal and getRamDisponivel each read
        // their own snapshot. Both values are in bytes.
        ActivityManager.MemoryInfo memoria = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoria);
        return memoria;
    }

    public static long getRamTotal() {
        return memoria().totalMem;
    }

    public static long getRamDisponivel() {
        return memoria().availMem;
    }

    public static long getTotalInternalMemorySize() {
        // Size in bytes of the filesystem that holds the app data directory. The next method does
        // the same for the external storage directory.
        return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
    }

    public static long getTotalExternalMemorySize() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes();
    }

    /**
     * Nested objects and arrays stay as JSONObject and JSONArray, so toString() gives JSON text.
     * Text that is not a JSON object gives an empty map.
     */
    public static HashMap<String, Object> convertJsonObject(String json) {
        HashMap<String, Object> mapa = new HashMap<>();
        try {
            JSONObject objeto = new JSONObject(json);
            Iterator<String> chaves = objeto.keys();
            while (chaves.hasNext()) {
                String chave = chaves.next();
                // A JSON null is stored as JSONObject.NULL, not as Java null. Shown through
                // AdapterLista, it reads "null".
                mapa.put(chave, objeto.get(chave));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mapa;
    }

    public static ArrayList<HashMap<String, Object>> convertJsonArray(String json) {
        ArrayList<HashMap<String, Object>> lista = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // Each element is converted through its text. An element that is not an object,
                // such as 5, fails to parse and adds an empty map, so the list keeps the array's
                // length. Text that is not an array gives an empty list.
                lista.add(convertJsonObject(array.get(i).toString()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lista;
    }

    public static JSONObject hashMapToJson(HashMap<String, Object> mapa) {
        return new JSONObject(mapa);
    }

    public static JSONArray hashMapToJsonArray(ArrayList<HashMap<String, Object>> lista) {
        return new JSONArray(lista);
    }

    public static String ObjToStr(Object objeto) {
        // wrap turns maps, collections and arrays into JSON, so a HashMap holding a=1 gives
        // {"a":1}. A String is returned unchanged, so "x" gives x without quotes. null gives
        // "null".
        return String.valueOf(JSONObject.wrap(objeto));
    }

    /**
     * JSON text as an object that nests as JSON inside another, not as a quoted string.
     */
    public static Object jsonInJson(String json) {
        // Array text and plain text both come back as the same String.
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return json;
        }
    }

    private static SimpleDateFormat formatoData() {
        // A new formatter is made on each call, so no SimpleDateFormat instance is ever shared
        // between threads. Locale.US keeps the digits ASCII. The time zone is the device default.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }

    public static String getNow() {
        return formatoData().format(new Date());
    }

    /**
     * Seconds from depois to antes; 0 when either is not a date.
     */
    public static long difDate(String antes, String depois) {
        try {
            // Integer division truncates toward zero. For two times on the same day, antes at
            // 10:00:30 and depois at 10:00:00 give 30; swapped, they give -30.
            return (formatoData().parse(antes).getTime() - formatoData().parse(depois).getTime()) / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }

    public static void beep(int vezes) {
        // Each tone lasts 150 ms and each loop waits 200 ms, which leaves a 50 ms gap between
        // tones. The calling thread blocks for about 200 ms per beep, so 3 beeps hold it for about
        // 600 ms. A count of zero or less plays nothing. An interrupt stops the beeps early, but
        // release() still runs.
        ToneGenerator tom = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
        for (int i = 0; i < vezes; i++) {
            tom.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                break;
            }
        }
        tom.release();
    }

    /**
     * One entry {"campo": tag} for each tagged view of the inflated layout.
     */
    public static ArrayList<HashMap<String, Object>> getCampos(int layout, ViewGroup grupo) {
        ArrayList<HashMap<String, Object>> campos = new ArrayList<>();
        // Only the children of grupo are checked, not grupo itself. The walk is depth first and a
        // parent's tag comes before its children's. A layout tagged "a" that holds a view tagged
        // "b" gives [{campo:a},{campo:b}].
        for (int i = 0; i < grupo.getChildCount(); i++) {
            View view = grupo.getChildAt(i);
            if (view.getTag() != null) {
                HashMap<String, Object> campo = new HashMap<>();
                campo.put("campo", view.getTag().toString());
                campos.add(campo);
            }
            if (view instanceof ViewGroup) {
                campos.addAll(getCampos(layout, (ViewGroup) view));
            }
        }
        return campos;
    }

    public static void postDataObject(String url, HashMap<String, Object> post, AsyncHttpResponseHandler resposta) {
        RequestParams parametros = new RequestParams();
        for (Map.Entry<String, Object> campo : post.entrySet()) {
            // Every value is sent as its String.valueOf text, so a null value is sent as "null"
            // and a map is sent as its toString().
            parametros.put(campo.getKey(), String.valueOf(campo.getValue()));
        }
        // The request runs asynchronously, and its result arrives only through resposta.
        new AsyncHttpClient().post(url, parametros, resposta);
    }

    /**
     * True when the reply is a JSON object; otherwise the reply is shown as a message.
     */
    public static boolean tratarRetorno(byte[] retorno) {
        // Only a JSON object counts as success, so a reply holding a JSON array is also shown as a
        // toast and gives false.
        String texto = byteToString(retorno);
        try {
            new JSONObject(texto);
            return true;
        } catch (JSONException e) {
            msg(texto, false);
            return false;
        }
    }

    public static String byteToString(byte[] dados) {
        // Bytes that are not valid UTF-8 become replacement characters instead of throwing.
        return new String(dados, StandardCharsets.UTF_8);
    }
}
