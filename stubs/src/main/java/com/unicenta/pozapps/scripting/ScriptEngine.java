// Stand-in for the till's template engine (host program class, not rebuilt): hands on to Apache
// Velocity, rendering the template with the values that were put.
package com.unicenta.pozapps.scripting;

import java.io.StringWriter;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

public class ScriptEngine {

    private final VelocityContext values = new VelocityContext();

    public void put(String name, Object value) {
        values.put(name, value);
    }

    public Object eval(String template) {
        VelocityEngine engine = new VelocityEngine();
        engine.init();
        StringWriter text = new StringWriter();
        engine.evaluate(values, text, "template", template);
        return text.toString();
    }
}
