/*
 * Stores a quest's kind, state and text; claiming it marks the quest and may queue a notice.
 */
package unnamed;

public final class Quest {
    public int kind,state;
    public String title,description;

    public Quest(int index, int type, String title, String brief) {
        kind = type;this.title = title;
        description = brief;
    }

    public String toString(){
        return title;
    }
    /**
     * Sets state to 1, and only kind 0 queues a blocking message box showing the title.
     */
    public void claim(){
        state = 1;
        if(kind == 0)
            GameResources.pendingQueue.addElement(new MessageBox("领取任务："+title));
    }
}
