package unnamed;

public final class LevelSpec {
    public String title;
    public String imageName;
    public byte mode;
    public byte flags;
    public byte difficulty;
    public int score;
    public byte stepCount;
    public byte speed;
    public int delay;
    public int timeLimit;
    public int width;
    public int height;
    public int x;
    public int y;
    public int count;
}
