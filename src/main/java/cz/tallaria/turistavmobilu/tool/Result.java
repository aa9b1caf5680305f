package cz.tallaria.turistavmobilu.tool;

/**
 * Outcome of a request: result 0 means success, any other code a failure described by message.
 */
public class Result {

    Integer result;
    String message;

    public Result(Integer result, String message) {
        this.result = result;
        this.message = message;
    }

    public Integer getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
