/*
 * Holds a single process-wide draft string in an eagerly created singleton; getDraft returns null
 * until setDraft is called.
 */
package app.chat.message;

public class DraftCache {

    private static DraftCache instance = new DraftCache();

    public static DraftCache getInstance(){
        return instance;
    }

    private String draft;

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

}
