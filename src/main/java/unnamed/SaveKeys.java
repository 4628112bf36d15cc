package unnamed;

/**
 * Interface fields are implicitly public static final; the array contents stay mutable.
 */
public interface SaveKeys {

   // 当前地图编号, 金钱, 等级, 经验
   String[] keys = new String[]{"curMapNo", "money", "lv", "exp"};

}
