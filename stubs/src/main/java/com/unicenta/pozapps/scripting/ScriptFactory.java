// Stand-in for the till's script engine factory (host program class, not rebuilt).
package com.unicenta.pozapps.scripting;

public class ScriptFactory {

    public static ScriptEngine getScriptEngine(String name) {
        return new ScriptEngine();
    }
}
