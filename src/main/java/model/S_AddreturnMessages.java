package model;

/**
 * Gson reply of the collection, cart and shelf add/delete requests.
 */
public class S_AddreturnMessages {
    private boolean result;

    public boolean isResult() {
        return result;
    }
}
