package com.zalravik.MysticPanda;

import com.zalravik.SpinEngine.CSEAchievements;
import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECheckBox;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSESlicedDialog;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TXmlNode;
import java.util.HashMap;
import java.util.Vector;

public class SlotsGame
{
    //The static instance of the class, used by the event classes to reach the game.
    static SlotsGame m = null;

    CSEReelSet reelSet1 = null;

    CSEButton spinButton = null;
    CSESlicedDialog SlicedDialog = null;

    CSEDialog OptionsScreen = null;
    CSECounter WinningsCounter = null;                      //Shows how much the user has won.


    //These belong to the Options panel.
    CSECheckBox Play5Reel = null;
    CSECheckBox Play6Reel = null;
    CSECheckBox Play6x4 = null;



    //One entry per player slot:
    int CurrentPlayerID = 0;
    /**
     * Each array has one entry per player slot, indexed by CurrentPlayerID, which must stay within
     * 0..9.
     */
    int[] reelCount = {5,5,5,5,5,5,5,5,5,5};                    // 5 = five reels, 6 = six reels, 7 = six reels with four visible symbols (6x4).
    int[] ActivePaylines = {25,25,25,25,25,25,25,25,25,25};     //Number of active paylines (25 or 50).
    boolean FeatureActive = false;                              //Set while a feature is on; the reel mode can't be changed meanwhile.




    HashMap<CSEReelSet, Vector<Integer>> validPaylines;

    //Credits names are separated into categories; index 0 of each category holds the category name.
    String[][] CreditsNames;
    int[] NamesCount, NamesCapacity;
    int CategoryCount, CategoryCapacity;

    CSEImage[] PaylineButtons;                   //Payline buttons for 25-line play.

    CSEImage[] PaylineButtons50;                 //Payline buttons for 50-line play.



    void Set5Reels() {
        // The reel mode may change only when the reels are disabled, or when they are stopped with
        // the spin button active, and never while a feature is on.
        if ((reelSet1.IsEnabled() == false || (reelSet1.Running() == false && spinButton.IsActive() == true)) && FeatureActive == false) {
            // Does nothing if this mode is already selected for the current player, so the reels
            // are not rebuilt again.
            if (reelCount[CurrentPlayerID] != 5) {
                //Stop the music before switching the reels:
                SESound.StopAllMusic();

                // Stops all payline buttons flashing for the current payline count, so no win
                // display from the old layout stays lit.
                if (reelSet1.IsEnabled() == true) {
                    if (ActivePaylines[CurrentPlayerID] == 25) {
                        for (int i = 0; i < 26; i++) {
                            PaylineButtons[i].SetFlashing(false);
                        }
                    } else {
                        for (int i = 0; i < 50; i++) {
                            PaylineButtons50[i].SetFlashing(false);
                        }
                    }
                }

                // Cleared because the paylines stored for this reel set were worked out for the
                // previous layout.
                validPaylines.clear();

                //Finish any running count of the winnings counter:
                if (reelSet1.IsEnabled() == true)
                    WinningsCounter.SetCurrentValue(WinningsCounter.GetTargetValue());
                // The mode is stored per player, so switching players can restore a different
                // layout.
                reelCount[CurrentPlayerID] = 5;

                reelSet1.SetReelCount(5);
                reelSet1.SetVisibleSymbols(3);
                // Randomized after the layout change so the new reel and symbol counts are filled.
                // The overlays and permanent symbols of the old layout are then removed.
                reelSet1.RandomizeReels();
                reelSet1.DeleteAllOverlays();
                reelSet1.DeleteAllPermanentSymbols();
                reelSet1.SetSpinSpeed(54.0f);

                // Underlays and overlays are added again after the deletes above. If they were
                // added first, they would be wiped.
                AddScatterUnderlays(reelSet1);
                AddWildcardOverlays(false, reelSet1);


                //Reflect the reel mode in the options checkboxes.

                if (OptionsScreen != null) {
                    Play5Reel.SetChecked(true);
                    Play6Reel.SetChecked(false);
                    Play6x4.SetChecked(false);
                }



            }
        }
    }

    void Set6Reels() {
        if ((reelSet1.IsEnabled() == false || (reelSet1.Running() == false && spinButton.IsActive() == true)) && FeatureActive == false) {
            if (reelCount[CurrentPlayerID] != 6) {
                SESound.StopAllMusic();

                if (reelSet1.IsEnabled() == true) {
                    if (ActivePaylines[CurrentPlayerID] == 25) {
                        for (int i = 0; i < 26; i++) {
                            PaylineButtons[i].SetFlashing(false);

                        }
                    } else {
                        for (int i = 0; i < 50; i++) {
                            PaylineButtons50[i].SetFlashing(false);
                        }
                    }
                }

                validPaylines.clear();
                if (reelSet1.IsEnabled() == true)
                    WinningsCounter.SetCurrentValue(WinningsCounter.GetTargetValue());
                reelCount[CurrentPlayerID] = 6;

                reelSet1.SetReelCount(6);
                reelSet1.SetVisibleSymbols(3);
                reelSet1.RandomizeReels();
                reelSet1.DeleteAllOverlays();
                reelSet1.DeleteAllPermanentSymbols();
                reelSet1.SetSpinSpeed(54.0f);

                AddScatterUnderlays(reelSet1);
                AddWildcardOverlays(false, reelSet1);


                //Reflect the reel mode in the options checkboxes.

                if (OptionsScreen != null) {
                    Play5Reel.SetChecked(false);
                    Play6Reel.SetChecked(true);
                    Play6x4.SetChecked(false);

                }



            }
        }
    }

    void Set6x4() {
        // Unlike the other modes, this one does not check the spin button. It also needs at least
        // ten achievements won.
        if ((reelSet1.IsEnabled() == false || reelSet1.Running() == false) && CSEAchievements.GetAchievementsWon() >= 10) { //The 6x4 mode needs at least ten achievements won.
            if (FeatureActive == false) {
                if (reelCount[CurrentPlayerID] != 7) {
                    SESound.StopAllMusic();

                    if (reelSet1.IsEnabled() == true) {
                        if (ActivePaylines[CurrentPlayerID] == 25) {
                            for (int i = 0; i < 26; i++) {
                                PaylineButtons[i].SetFlashing(false);
                            }
                        } else {
                            for (int i = 0; i < 50; i++) {
                                PaylineButtons50[i].SetFlashing(false);
                            }
                        }
                    }

                    validPaylines.clear();
                    if (reelSet1.IsEnabled() == true)
                        WinningsCounter.SetCurrentValue(WinningsCounter.GetTargetValue());
                    // 7 marks the 6x4 mode. The reel set itself still gets six reels, with four
                    // visible symbols.
                    reelCount[CurrentPlayerID] = 7;

                    reelSet1.SetReelCount(6);   //6x4: six reels with four visible symbols each.
                    reelSet1.SetVisibleSymbols(4);

                    reelSet1.RandomizeReels();
                    reelSet1.DeleteAllOverlays();
                    reelSet1.DeleteAllPermanentSymbols();
                    // Spins slower than the 3-row modes, which use 54.
                    reelSet1.SetSpinSpeed(40.0f);

                    AddScatterUnderlays(reelSet1);
                    AddWildcardOverlays(false, reelSet1);


                    //Reflect the reel mode in the options checkboxes.

                    if (OptionsScreen != null) {
                        Play5Reel.SetChecked(false);
                        Play6Reel.SetChecked(false);
                        Play6x4.SetChecked(true);

                    }

                }
            }
        }
    }



    void HideTheSlicedDialog() {
        SlicedDialog.PopOut();
    }

    //Sorts the names of one category alphabetically between start and end.
    void QuickSort(int categoryID, int start, int end) {
        // Partitions around a moving pivot. Each swap moves the pivot to the other end and
        // reverses which index advances, so when first meets last the pivot sits at its final
        // index, first.
        if (start < end) {
            int first = start, last = end;
            // 1 means the pivot is at last and first advances; 0 means the pivot is at first and
            // last steps back.
            int parity = 1;
            while (first < last) {

                // Uses String.compareTo, so the order is by UTF-16 code unit: capitals sort before
                // lower case.
                if (CreditsNames[categoryID][first].compareTo(CreditsNames[categoryID][last]) > 0) {
                    String temp = CreditsNames[categoryID][first];
                    CreditsNames[categoryID][first] = CreditsNames[categoryID][last];
                    CreditsNames[categoryID][last] = temp;

                    //Reverse direction:
                    if (parity == 1) {
                        parity = 0;
                    } else parity = 1;
                }
                if (parity == 1) {
                    first++;
                } else
                    last--;


            }
            // The pivot at first is already placed, so it is left out of both halves. A range of
            // one or zero names ends the recursion.
            QuickSort(categoryID, start, first - 1);
            QuickSort(categoryID, first + 1, end);
        }


    }

    void SortCreditsNames() {

    }

    void LoadCreditsNames(String fileName) {
        // Resets the count so a reload starts over. The capacity kept from an earlier load is
        // reused, so the existing arrays are written over.
        CategoryCount = 0;
        NamesCount = null;
        TXmlNode creditsXml = new TXmlNode();
        creditsXml.ParseFile("credits.xml");

        if (creditsXml.HasChildren()) {
            TXmlNode categories = creditsXml.GetChild("Categories");
            if (categories != null) {
                categories.ResetChildren();
                TXmlNode cur;
                // Only children named "Category" are read. Other children are skipped and not
                // counted.
                while ((cur = categories.GetNextChild()) != null) {
                    if (cur.GetName() == "Category") {

                        // The category arrays grow by 4 at a time. Only the first CategoryCount
                        // entries are copied, since the rest are not yet filled.
                        if (CategoryCount == CategoryCapacity) {
                            if (CategoryCapacity == 0) {
                                CategoryCapacity = 4;
                                NamesCapacity = new int[CategoryCapacity];
                                NamesCount = new int[CategoryCapacity];
                                CreditsNames = new String[CategoryCapacity][];
                            } else {
                                int[] NamesCountCopy = NamesCount;
                                int[] NamesCapacityCopy = NamesCapacity;
                                String[][] CreditsCopy = CreditsNames;
                                CategoryCapacity += 4;
                                NamesCapacity = new int[CategoryCapacity];
                                NamesCount = new int[CategoryCapacity];
                                CreditsNames = new String[CategoryCapacity][];

                                System.arraycopy(NamesCapacityCopy, 0, NamesCapacity, 0, CategoryCount);
                                System.arraycopy(NamesCountCopy, 0, NamesCount, 0, CategoryCount);
                                System.arraycopy(CreditsCopy, 0, CreditsNames, 0, CategoryCount);
                                NamesCountCopy = null;
                                NamesCapacityCopy = null;
                            }
                        }

                        // The count starts at 1 because slot 0 is reserved for the category name.
                        NamesCount[CategoryCount] = 1;
                        NamesCapacity[CategoryCount] = 8;
                        CreditsNames[CategoryCount] = new String[8];

                        CreditsNames[CategoryCount][0] = cur.GetAttribute("name"); //The category name goes first.
                        cur.ResetChildren();
                        TXmlNode item;
                        while ((item = cur.GetNextChild()) != null) {
                            // Only "item" children are read, and each adds its name attribute.
                            if (item.GetName() == "item") {
                                String Name = item.GetAttribute("name");
                                // A full name array grows by 8 and keeps its existing entries. For
                                // example, the 8th item, with count 8 and capacity 8, grows the
                                // array to 16 before it is stored.
                                if (NamesCount[CategoryCount] == NamesCapacity[CategoryCount]) {

                                    String[] CreditsCopy = CreditsNames[CategoryCount];
                                    NamesCapacity[CategoryCount] += 8;
                                    CreditsNames[CategoryCount] = new String[NamesCapacity[CategoryCount]];
                                    System.arraycopy(CreditsCopy, 0, CreditsNames[CategoryCount], 0, NamesCount[CategoryCount]);
                                }

                                CreditsNames[CategoryCount][NamesCount[CategoryCount]] = Name;
                                NamesCount[CategoryCount]++;
                            }
                        }
                        CategoryCount++;
                    }
                }
            }
        }

        //Sort the names of all categories, leaving each category name in place.
        for (int i = 0; i < CategoryCount; i++) {
            // Sorting starts at 1 so the category name at index 0 stays first. A category with no
            // items gives the range 1..0, which QuickSort leaves alone.
            QuickSort(i, 1, NamesCount[i] - 1);
        }
    }

    //Events that forward to the game instance.
    public static class ShrinkReels extends SECore.CSEEvent {
        public void Process() {
            m.mShrinkReels();
        }
    }

    public static class GrowReels extends SECore.CSEEvent {
        public void Process() {
            m.mGrowReels();
        }
    }

    public static class AddSparkle extends SECore.CSEEvent {
        public void Process() {
            m.mAddSparkle();
        }
    }

    public static class ActivateTheGameTimer extends SECore.CSEEvent {
        public void Process() {
            m.mActivateTheGameTimer();
        }
    }

    public static class ActivateLogoRays extends SECore.CSEEvent {
        public void Process() {
            m.mActivateLogoRays();
        }
    }

    public static class AddFlyingWildcards extends SECore.CSEEvent {
        public void Process() {
            m.mAddFlyingWildcards();
        }
    }

    public static class AddWheelSparkle extends SECore.CSEEvent {
        public void Process() {
            m.mAddWheelSparkle();
        }
    }

    public static class UpdateFlyingWildcards extends SECore.CSEEvent {
        public void Process() {
            m.mUpdateFlyingWildcards();
        }
    }

    public static class UpdateSpeed extends SECore.CSEEvent {
        public void Process() {
            m.mUpdateSpeed();
        }
    }

    public static class UpdateFlipper extends SECore.CSEEvent {
        public void Process() {
            m.mUpdateFlipper();
        }
    }

    public enum TGameType {kRegularGames, kReelstrips, kPandamoneyium};
}
