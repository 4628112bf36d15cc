/*
 * Holds one fixed array of three key strings, shared by implementing the interface.
 */
package unnamed;

public interface ChoiceKeys {
   String[] names = new String[]{"input", "fightResult", "choice"};
}
