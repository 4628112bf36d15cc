/*
 * Holds the execution state of one compiled script: opcodes, integer and string argument tables, a
 * label table of Anchors, and global and local Attribute variables with a stack of saved local
 * scopes. instructionIndex selects whose arguments resolve, getString and toString read, so it
 * must point at the current instruction before those calls.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * 脚本执行上下文类, 管理脚本的执行状态和内存
 */
public final class ScriptContext {
    public boolean running;     // 是否正在执行
    public boolean finished;    // 是否执行完成
    public boolean paused;      // 是否暂停
    public int counter;         // 指令计数器
    public long timestamp;      // 时间戳
    public Vector globals = new Vector();  // 全局变量 
    public Vector locals = new Vector();   // 局部变量
    private Stack callStack = new Stack(); // 调用栈
    public Hashtable labels = new Hashtable(); // 标签表
    public short[] codes;         // 指令代码
    public int[][] intArgs;  // 各指令的整数参数
    public String[][] strings;    // 字符串内存
    public boolean loaded;
    public int instructionIndex;
    /**
     * Integer arguments at or above this base are variable references rather than constants.
     */
    private static int VAR_BASE = 0x100000;  // 变量基地址

    public ScriptContext(Ghost owner) {
    }

    /**
     * 选择主函数
     */
    public final void selectMain() {
        // Execution starts at instruction 0 when no main label exists.
        Anchor found = (Anchor) labels.get("main");
        if (found == null) {
            instructionIndex = 0;
            return;
        }
        instructionIndex = found.instructionIndex;
    }
    
    /**
     * 获取指令信息
     */
    public final String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("参数：");
        for (int i = 0; i < intArgs[instructionIndex].length; i++) {
            buffer.append(intArgs[instructionIndex][i]);
            buffer.append(" ");
        }
        for (int i = 0; i < strings[instructionIndex].length; i++) {
            buffer.append("\"");
            buffer.append(strings[instructionIndex][i]);
            buffer.append("\"");
            buffer.append(" ");
        }
        return buffer.toString();
    }

    public final int resolve(int index) {
        int value = intArgs[instructionIndex][index];
        if (value < VAR_BASE) { // 是常量
        	return value;
        } else { // 是变量
            // Globals take the first indices after the base and locals follow them. Example: the
            // argument 0x100002 with two globals refers to locals[0], but with three globals it
            // refers to globals[2].
            int idx = value - VAR_BASE;
            if (idx < globals.size()) {
                return ((Attribute) globals.elementAt(idx)).getValue();
            } else {
                return ((Attribute) locals.elementAt(idx - globals.size())).getValue(); // 引用到局部变量
            }
        }
    }
    /**
     * 检查标志位是否启用（始终读取第一个参数）
     */
    public final boolean isEnabled(int index) {
        if (intArgs[instructionIndex][0] != 0) {
            return true;
        } else {
            return false;
        }
    }

    public final String getString(int index) {
        return strings[instructionIndex][index];
    }

    /**
     * 查找变量
     */
    public final Attribute findVariable(String name) {
        // Only the current scope's locals are searched, not the globals or the saved outer scopes,
        // and the first match by name wins.
        for (int i = 0; i < locals.size(); i++) {
            Attribute var;
            if ((var = (Attribute) locals.elementAt(i)).name.equals(name)) {
                return var;
            }
        }
        return null;
    }

    /**
     * 进入新的作用域
     */
    public final void pushScope() {
        // The current locals vector is saved whole and replaced by an empty one.
        callStack.addElement(locals);
        locals = new Vector();
    }

    /**
     * 退出作用域
     */
    public final void popScope() {
        // Emptying the inner vector drops its variables before the outer scope is restored;
        // popping with no saved scope throws EmptyStackException.
        locals.removeAllElements();
        locals = (Vector) callStack.pop();
    }
}
