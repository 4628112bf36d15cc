/*
 * Talks to the chief by placing the hero beside him and pressing FIRE, then advances the speech
 * until a choice appears. It checks the script's effects on quest state, a named variable, gold
 * and items. A separate test checks that a floor trigger shows its message only on the first step.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Talking to the village chief runs his script: text, a choice, a variable, money, an item and a quest. */
public class ScriptTest extends GameTest {

    /**
     * downs picks the answer: 0 is the first choice, which accepts, and 1 the second, which leaves
     * the quest and gold unchanged. Up to ten FIREs are pressed to reach the choice, and the
     * assertion fails if it never appears.
     */
    static void talkAndChoose(int downs) {
        placeHero(7, 4, 2);
        press(FIRE);
        waitFor(new Check() {
            public boolean ok() {
                return GameResources.speechShown;
            }
        });
        for (int i = 0; i < 10 && !GameResources.choiceShown; i++) {
            press(FIRE);
        }
        assertTrue(GameResources.choiceShown);
        for (int i = 0; i < downs; i++) {
            press(DOWN);
        }
        press(FIRE);
        closeTexts();
    }

    @Test
    public void refusingThenAcceptingTheChiefsQuest() {
        newGame();
        Quest quest = GameLoader.findQuest("消灭史莱姆");
        talkAndChoose(1);
        assertEquals(0, quest.state);
        assertEquals(0, stats().gold);

        talkAndChoose(0);
        assertEquals(1, quest.state);
        // Accepting sets q1 to 1, pays 100 gold and gives two of 红药水1 as well as the quest.
        assertEquals(1, GameLoader.getNamedEntry("q1").getValue());
        assertEquals(100, stats().gold);
        assertEquals(2, GameLoader.findEntry("红药水1").count);
        // activeQuests is rebuilt explicitly here, so the check does not depend on a menu page
        // having been opened.
        stats().rebuildActiveQuests();
        assertTrue(stats().activeQuests.contains(quest));
        assertFalse(GameResources.choiceShown);
    }

    @Test
    public void steppingOnTheTriggerShowsItsMessageOnce() {
        newGame();
        placeHero(10, 13, 0);
        hold(DOWN, 300);
        waitFor(new Check() {
            public boolean ok() {
                return GameResources.dialogShown;
            }
        });
        closeTexts();
        // The hero walks onto the same trigger again, and after 300 ms no dialog is shown.
        placeHero(10, 13, 0);
        hold(DOWN, 300);
        sleep(300);
        assertFalse(GameResources.dialogShown);
    }
}
