package br.com.sic7.librarysic7;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import socket.IOCallback;
import socket.SocketIO;

/**
 * One socket.io connection to the system's server; events reach the IOCallback given to
 * conectar().
 */
public abstract class Comunicador {
    private SocketIO socket;
    private String servidor;
    private String porta;
    private IOCallback callback;

    /**
     * Replaces any earlier connection with a new one to http://servidor:porta.
     */
    public synchronized void conectar(String servidor, String porta, IOCallback callback) {
        this.servidor = servidor;
        this.porta = porta;
        this.callback = callback;
        if (socket != null) {
            socket.disconnect();
        }
        try {
            socket = new SocketIO("http://" + servidor + ":" + porta);
            socket.connect(callback);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    public boolean isConnected() {
        return socket != null && socket.isConnected();
    }

    /**
     * Connects again to the last server after a second.
     */
    public void reconectar() {
        new Timer(true).schedule(new TimerTask() {
            @Override
            public void run() {
                conectar(servidor, porta, callback);
            }
        }, 1000);
    }

    public void emit(String event, Object... args) {
        if (socket != null) {
            socket.emit(event, args);
        }
    }

    public abstract void sendInfo();

    /**
     * The last known GPS position as latitude and longitude; empty when there is none or the
     * permission is missing.
     */
    public HashMap<String, Object> getLocation() {
        HashMap<String, Object> local = new HashMap<>();
        try {
            LocationManager gps = (LocationManager) FuncoesSIC7.context.getSystemService(Context.LOCATION_SERVICE);
            Location ultima = gps.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (ultima != null) {
                local.put("latitude", ultima.getLatitude());
                local.put("longitude", ultima.getLongitude());
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return local;
    }
}
