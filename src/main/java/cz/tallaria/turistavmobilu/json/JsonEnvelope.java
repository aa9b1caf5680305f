/*
 * Holds one untyped result value, set and read through plain accessors.
 */
package cz.tallaria.turistavmobilu.json;

public class JsonEnvelope {

    Object result;

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
