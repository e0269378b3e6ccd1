// Stand-in for the till's template engine (a renderer, not rebuilt): keeps the bound values and
// gives the template back unrendered.
package com.unicenta.pozapps.scripting;

import java.util.HashMap;
import java.util.Map;

public class ScriptEngine {

    private final Map<String, Object> values = new HashMap<String, Object>();

    public void put(String name, Object value) {
        values.put(name, value);
    }

    public Object eval(String template) {
        return template;
    }
}
