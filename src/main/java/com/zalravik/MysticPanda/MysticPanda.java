/*
 * Starts the slot game: the engine gets a title, a 480 by 320 size, a flag and two callbacks. The
 * callbacks create the SlotsGame, load its options before its own loading step, and release it on
 * unload.
 */
package com.zalravik.MysticPanda;

import com.zalravik.SpinEngine.SECore;
import com.zalravik.iEngine.AppDelegate;
import com.zalravik.iEngine.TPlatform;

public class MysticPanda extends AppDelegate
{
    SlotsGame game = null;
    
    void LoadingProc()
    {
        game = new SlotsGame();
        game.LoadOptionsData();
        game.LoadingProc();
    }
    
    /**
     * Expects LoadingProc to have run first, because game is null until then.
     */
    void UnloadingProc()
    {
        game.UnloadingProc();
        game = null;
    }
    
    @Override
    public void Main(TPlatform platform)
    {
        //Initialize Engine specifying default properties and load/unload procedures
        SECore.Initialize(platform, "Mystic Panda Slots", 480, 320, true, new load(), new unload());
    }
    
    class load extends SECore.CSEEvent
    {
        public void Process()
        {
            LoadingProc();
        }
    }
    
    class unload extends SECore.CSEEvent
    {
        public void Process()
        {
            UnloadingProc();
        }
    }
}
