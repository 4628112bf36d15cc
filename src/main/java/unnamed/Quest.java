package unnamed;

public final class Quest {
    public int kind,claimed;
    public String title,description;

    public Quest(int i, int t, String title, String brief) {
        kind = t;this.title = title;
        description = brief;
    }

    public String toString(){
        return title;
    }
    public void claim(){
        claimed = 1;
        if(kind == 0)
            GameResources.pendingQueue.addElement(new MessageBox("领取任务："+title));
    }
}
