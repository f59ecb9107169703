package com.example.verbinho;

import br.com.sic7.librarysic7.FuncoesSIC7;

import java.util.HashMap;

public class Config {
    //Servidores
    public static HashMap<String,String> sistema;

    /**
     * Constructing this fills the static map; conectar() reads servidorNode and portaNode from it.
     * servidor and servidorNode come from the setting servidor, so FuncoesSIC7.context must be set.
     */
    public Config () {

         sistema = new HashMap<String, String>() {{

            put("servidor",FuncoesSIC7.getConfig("servidor","203.0.113.10"));
            put("porta","3003");

            //Servidor Node
            put("servidorNode",get("servidor"));
            put("portaNode","3003");

            put("pastaSistema","/sic7_2");

        }};


    }
}
