package unnamed;

public interface SaveKeys {

   String[] keys = createKeys();

   static String[] createKeys() {
      String[] labels = {"当前地图编号", "金钱", "等级", "经验"};
      return new String[]{"curMapNo", "money", "lv", "exp"};
   }

}
