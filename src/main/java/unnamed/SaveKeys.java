package unnamed;

public interface SaveKeys {

   // 当前地图编号, 金钱, 等级, 经验 (a literal: MicroEmulator's class loader cannot run static interface methods)
   String[] keys = new String[]{"curMapNo", "money", "lv", "exp"};

}
