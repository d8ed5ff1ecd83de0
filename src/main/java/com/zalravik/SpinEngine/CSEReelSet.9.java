package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;

import java.util.Collections;
import java.util.Vector;

public class CSEReelSet extends CSEWindow {

    public enum PaylineOrder {
        Payline_LeftToRight,
        Payline_RightToLeft,
        Payline_BothWays
    }

    /**
     * Reels holds one strip of ReelHeight elements per reel. A visible row r on a reel maps to
     * strip index (r + StartSymbols[reel]) % ReelHeight, and this class uses that mapping
     * throughout.
     */
    ReelElement Reels[][];
    float SymbolHeight;
    float SymbolWidth;
    Vector<PaylineInfo> dynamicPaylineInfo = new Vector<PaylineInfo>();
    Vector<Integer> VisibleSymbols = new Vector<Integer>();
    int[][] Paylines = null;
    PaylineInfo[] PaylinesInfo = null;
    int PaylineCount = 0;
    float[] RemainingSpin;
    int[] StartSymbols;
    int SymbolCount;
    SymbolInfo[] SymbolData;
    float BouncebackSpeed;
    int ReelCount;
    int ReelHeight;
    float BorderSize;
    int PermanentSymbolCount;
    PermanentSymbol[] PermanentSymbols;
    int OverlayCount;
    int OverlayCapacity;
    SymbolOverlay[] Overlays;
    float AnimationSpeed;

    public static class SymbolOverlay {
        CSEAnimation animation;
        TRect centerArea;
        int reelID;
        int symbolID;
        int fallingID;
        float currentFrame;
        float animationSpeed;
        boolean clipIt;
        boolean verticalClip;
        boolean spin;
        boolean loop;
        SECore.CSEOverlayEvent onAnimationEnd;
        SECore.CSEOverlayEvent onFrameChange;
        boolean deleted;
        boolean underlay;
        int size;
        float offset;
        float scale;
        boolean canDelete;
        boolean fullBright;
    }

    Vector<Integer> deletedOverlays = new Vector<Integer>();

    /**
     * Removal keeps the remaining permanent symbols in order by shifting them down. Only the first
     * entry matching reel and row is removed.
     */
    public void DeletePermanentSymbol(int reelID, int symbolID) {
        if (reelID >= ReelCount || symbolID >= VisibleSymbols.get(reelID))
            return;

        for (int s = 0; s < PermanentSymbolCount; s++) {
            if (reelID == PermanentSymbols[s].reelID
                    && symbolID == PermanentSymbols[s].symbolID) {
                for (int z = s + 1; z < PermanentSymbolCount; z++) {
                    PermanentSymbols[z - 1] = PermanentSymbols[z];
                }
                PermanentSymbolCount--;
                break;
            }
        }
    }

    public void DeleteAllPermanentSymbols() {
        PermanentSymbolCount = 0;
    }

    public void AddOverlay(int reelID, int symbolID, CSEAnimation overlay,
            TRect overlayCenter, float animationSpeed) {
        AddOverlay(reelID, symbolID, overlay, overlayCenter, animationSpeed, false, null, true);
    }

    public void AddOverlay(int reelID, int symbolID, CSEAnimation overlay,
            TRect overlayCenter, float animationSpeed, boolean clipIt) {
        AddOverlay(reelID, symbolID, overlay, overlayCenter, animationSpeed, clipIt, null, true);
    }

    public void AddOverlay(int reelID, int symbolID, CSEAnimation overlay,
            TRect overlayCenter, float animationSpeed, boolean clipIt,
            SECore.CSEOverlayEvent onAnimationEnd, boolean loop) {
        AddOverlay(reelID, symbolID, overlay, overlayCenter, animationSpeed,
                clipIt, onAnimationEnd, loop, -1);
    }

    public void AddOverlay(int reelID, int symbolID, CSEAnimation overlay,
            TRect overlayCenter, float animationSpeed, boolean clipIt,
            SECore.CSEOverlayEvent onAnimationEnd, boolean loop, int position) {
        AddOverlay(reelID, symbolID, overlay, overlayCenter, animationSpeed,
                clipIt, onAnimationEnd, loop, position, null);
    }

    public void AddOverlay(int reelID, int symbolID, CSEAnimation overlay,
            TRect overlayCenter, float animationSpeed, boolean clipIt,
            SECore.CSEOverlayEvent onAnimationEnd, boolean loop, int position,
            SECore.CSEOverlayEvent onFrameChange) {
        AddOverlay(reelID, symbolID, overlay, overlayCenter, animationSpeed,
                clipIt, onAnimationEnd, loop, position, onFrameChange,  0.0f, false, false);
    }

    public void AddOverlay(int reelID, int symbolID, CSEAnimation overlay,
            TRect overlayCenter, float animationSpeed, boolean clipIt,
            SECore.CSEOverlayEvent onAnimationEnd, boolean loop, int position,
            SECore.CSEOverlayEvent onFrameChange, float startFrame, boolean verticalClipOnly, boolean spin) {
        AddOverlay(reelID, symbolID, overlay, overlayCenter, animationSpeed, clipIt, onAnimationEnd, loop, position,
                onFrameChange, startFrame, verticalClipOnly, spin, false, 0.0f, 1.0f, true, 0);
    }

    public void AddOverlay(int reelID, int symbolID, CSEAnimation overlay,
            TRect overlayCenter, float animationSpeed, boolean clipIt,
            SECore.CSEOverlayEvent onAnimationEnd, boolean loop, int position,
            SECore.CSEOverlayEvent onFrameChange, float startFrame, boolean verticalClipOnly, boolean spin, boolean underlay) {
        AddOverlay(reelID, symbolID, overlay, overlayCenter, animationSpeed, clipIt, onAnimationEnd, loop, position,
                onFrameChange, startFrame, verticalClipOnly, spin, underlay, 0.0f, 1.0f, true, 0);
    }

    public void AddOverlay(int reelID, int symbolID, CSEAnimation overlay,
            TRect overlayCenter, float animationSpeed, boolean clipIt,
            SECore.CSEOverlayEvent onAnimationEnd, boolean loop, int position,
            SECore.CSEOverlayEvent onFrameChange, float startFrame, boolean verticalClipOnly, boolean spin, boolean underlay, float offset, float scale, boolean canDelete, int size) {

        if (reelID <= ReelCount) {
            if (position == -1)
                position = OverlayCount;
            // The array grows in steps of 4 and only when full. OverlayCount and OverlayCapacity
            // must stay in step with the array length for the shift loop below to stay in bounds.
            if (OverlayCapacity == OverlayCount) {
                if (OverlayCount == 0) {
                    OverlayCapacity = 4;
                    Overlays = new SymbolOverlay[4];
                } else {
                    SymbolOverlay[] prevList = Overlays;
                    OverlayCapacity += 4;
                    Overlays = new SymbolOverlay[OverlayCapacity];
                    System.arraycopy(prevList, 0, Overlays, 0, OverlayCount);
                }
            }
            // Entries from position upward move one slot right to open a gap. A position of -1 has
            // already been turned into an append.
            for (int i = OverlayCount; i > position; i--) {
                Overlays[i] = Overlays[i - 1];
            }
            // Pending deletion indices at or after the insertion point move up by one, matching
            // the shift of the array above, so SafelyRemoveOverlays still removes the flagged
            // entries rather than their neighbours.
            for (int x=0; x<deletedOverlays.size(); x++) {
                if (deletedOverlays.get(x) >= position)
                    deletedOverlays.set(x,deletedOverlays.get(x)+1);
            }
            Overlays[position] = new SymbolOverlay();
            Overlays[position].animation = overlay;
            Overlays[position].centerArea = overlayCenter;
            Overlays[position].reelID = reelID;
            // Spinning overlays store a strip index rather than a window row, so they move with
            // the reel strip. Adding ReelHeight before the modulo keeps the sum non-negative.
            // Example: ReelHeight 20, start 18, row 3 gives (3 + 18 + 20) % 20 = 1.
            Overlays[position].symbolID = spin ? (symbolID + StartSymbols[reelID] + ReelHeight) % ReelHeight : symbolID;
            Overlays[position].currentFrame = startFrame;
            Overlays[position].animationSpeed = animationSpeed;
            Overlays[position].clipIt = clipIt;
            Overlays[position].verticalClip = verticalClipOnly;
            Overlays[position].spin = spin;
            Overlays[position].onAnimationEnd = onAnimationEnd;
            Overlays[position].onFrameChange = onFrameChange;
            Overlays[position].loop = loop;
            Overlays[position].deleted = false;
            Overlays[position].underlay = underlay;
            Overlays[position].fallingID = -1;
            Overlays[position].offset = offset;
            Overlays[position].scale = scale;
            Overlays[position].canDelete = canDelete;
            // A size of 0 means the overlay takes the Size of the symbol currently under it in the
            // window.
            Overlays[position].size = (size == 0) ? SymbolData[Reels[reelID][(symbolID+StartSymbols[reelID]+ReelHeight)%ReelHeight].SymbolID].Size : size;
            Overlays[position].fullBright = true;
            OverlayCount++;
        }
    }

    public void SetOverlay(int overlayID, CSEAnimation overlay) {
        if (overlayID < OverlayCount)
            Overlays[overlayID].animation = overlay;
    }

    public void SetOverlay(int overlayID, CSEAnimation overlay,
            TRect overlayCenter) {
        if (overlayID < OverlayCount) {
            Overlays[overlayID].animation = overlay;
            Overlays[overlayID].centerArea = overlayCenter;
        }
    }

    public void SetOverlayLocation(int overlayID, int reelID, int symbolID) {
        if (overlayID < OverlayCount) {
            Overlays[overlayID].reelID = reelID;
            Overlays[overlayID].symbolID = Overlays[overlayID].spin ? (ReelHeight+symbolID+StartSymbols[reelID])%ReelHeight : symbolID;
        }
    }

    public void SetOverlayAnimationFrame(int overlayID, float frame) {
        if (overlayID < OverlayCount) {
            Overlays[overlayID].currentFrame = frame;
        }
    }

    public void SetOverlayAnimationSpeed(int overlayID, float speed) {
        if (overlayID < OverlayCount)
            Overlays[overlayID].animationSpeed = speed;
    }

    public void SetOverlayOffset(int overlayID, float offset) {
        if (overlayID < OverlayCount)
            Overlays[overlayID].offset = offset;
    }

    public void SetOverlayClip(int overlayID, boolean clip,
            boolean verticalClip) {
        if (overlayID < OverlayCount) {
            Overlays[overlayID].clipIt = clip;
            Overlays[overlayID].verticalClip = verticalClip;
        }
    }

    /**
     * This removes the entry at once and shifts the later ones down, so every overlay index above
     * overlayID changes. Outside code is expected to go through the deferred DeleteOverlay and
     * SafelyRemoveOverlays instead.
     */
    void RemoveOverlay(int overlayID) {
        for (int i = overlayID + 1; i < OverlayCount; i++) {
            Overlays[i - 1] = Overlays[i];
        }
        OverlayCount--;
        Overlays[OverlayCount] = null;
    }

    /**
     * This flags only the first deletable, not-yet-deleted match, unless allOverlays is set.
     * Overlays with canDelete false are never flagged by this method.
     */
    public void DeleteOverlay(int reelID, int symbolID, boolean allOverlays) {
        if (reelID > ReelCount)
            return;
        for (int i = 0; i < OverlayCount; i++) {
            // A spinning overlay's stored strip index is converted back to a window row before it
            // is compared with symbolID; this is the inverse of the mapping used in AddOverlay.
            if (Overlays[i].canDelete && Overlays[i].reelID == reelID
                    && ((!Overlays[i].spin) ? Overlays[i].symbolID : (Overlays[i].symbolID-StartSymbols[reelID]+ReelHeight)%ReelHeight) == symbolID
                    && !Overlays[i].deleted) {
                Overlays[i].deleted = true;
                deletedOverlays.add(i);
                if (!allOverlays)
                    break;
            }
        }
    }

    public void DeleteOverlay(int overlayID) {
        DeleteOverlay(overlayID, false);
    }

    public void DeleteOverlay(int overlayID, boolean all) {
        // Passing all as true flags the overlay even when canDelete is false. An overlay that is
        // already flagged is never queued twice, so the pending list holds no duplicate indices.
        if (overlayID <= OverlayCount && !Overlays[overlayID].deleted && (Overlays[overlayID].canDelete || all)) {
            Overlays[overlayID].deleted = true;
            deletedOverlays.add(overlayID);
        }
    }

    public boolean CanDeleteOverlay(int overlayID) {
        // A negative index or a flagged overlay reports false, so a pending deletion is never
        // reported as deletable again.
        return (overlayID >= OverlayCount || overlayID < 0 || Overlays[overlayID].deleted) ? false
                : Overlays[overlayID].canDelete;
    }

    public void SetCanDeleteOverlay(int overlayID, boolean canDelete) {
        if (overlayID <= OverlayCount && !Overlays[overlayID].deleted)
            Overlays[overlayID].canDelete = canDelete;
    }

    public void DeleteAllOverlays() {
        for (int i = 0; i < OverlayCount; i++)
            if (Overlays[i].canDelete)
                DeleteOverlay(i);
    }

    /**
     * Deletions are deferred: DeleteOverlay only flags an entry and records its index here, so
     * overlay indices held by callers stay valid until this runs. Indices are sorted ascending and
     * each is reduced by the number already removed, because every earlier removal shifts later
     * entries down by one. Example: pending {2, 5} removes slot 2, then slot 5 - 1 = 4.
     */
    void SafelyRemoveOverlays() {
        if (deletedOverlays.size() > 0) {
            Collections.sort(deletedOverlays);
            for (int i = 0; i < deletedOverlays.size(); i++) {
                RemoveOverlay(deletedOverlays.get(i) - i);
            }
            deletedOverlays.clear();
        }
    }

    public void SetOnOverlayAnimationEnd(int overlayID,
            SECore.CSEOverlayEvent newEvent) {
        if (overlayID < OverlayCount)
            Overlays[overlayID].onAnimationEnd = newEvent;
    }

    public void SetOverlayAnimationLoop(int overlayID, boolean loop) {
        if (overlayID < OverlayCount)
            Overlays[overlayID].loop = loop;
    }

    public void SetOnOverlayFrameChange(int overlayID,
            SECore.CSEOverlayEvent newEvent) {
        if (overlayID < OverlayCount)
            Overlays[overlayID].onFrameChange = newEvent;
    }

    public CSEAnimation GetOverlay(int overlayID) {
        // Overlays flagged for deletion read as absent (null or 0) even though they still occupy
        // their slot until SafelyRemoveOverlays runs.
        return (overlayID >= OverlayCount || Overlays[overlayID].deleted) ? null
                : Overlays[overlayID].animation;
    }

    public float GetOverlayAnimationFrame(int overlayID) {
        return (overlayID >= OverlayCount || Overlays[overlayID].deleted) ? 0.0f
                : Overlays[overlayID].currentFrame;
    }

    public float GetOverlayAnimationSpeed(int overlayID) {
        return (overlayID >= OverlayCount || Overlays[overlayID].deleted) ? 0.0f
                : Overlays[overlayID].animationSpeed;
    }

    public float GetOverlayOffset(int overlayID) {
        return (overlayID >= OverlayCount || Overlays[overlayID].deleted) ? 0.0f
                : Overlays[overlayID].offset;
    }

    /**
     * The location is left unchanged when the overlay is absent or flagged. For spinning overlays
     * the stored strip index is turned back into a window row.
     */
    public void GetOverlayLocation(int overlayID, TPoint location) {
        if (overlayID >= OverlayCount || Overlays[overlayID].deleted)
            return;
        location.x = Overlays[overlayID].reelID;
        location.y = Overlays[overlayID].symbolID;
        if (Overlays[overlayID].spin)
            location.y = (location.y+ReelHeight-StartSymbols[location.x])%ReelHeight;
    }

    public int GetOverlayCount() {
        return OverlayCount;
    }

    public boolean IsSymbolPaying(int reelID, int symbolID) {
        if (reelID < ReelCount && symbolID < VisibleSymbols.get(reelID)) {
            int i = (symbolID+ReelHeight+StartSymbols[reelID])%ReelHeight;
            for (int z = 0; z < Reels[reelID][i].validPaylinesCount; z++)
                if (PaylinesInfo[Reels[reelID][i].validPaylines[z]].PayAmount != 0)
                    return true;
        }
        return false;
    }

    public void SetPaylineOrder(int paylineID, PaylineOrder order) {
        if (paylineID < PaylineCount) {
            PaylinesInfo[paylineID].Order = order;
        }
    }

    public int GetStartSymbol(int reelID) {
        return StartSymbols[reelID];
    }

    public float GetItemAnimationFrame(int reelID, int symbolID) {
        return (reelID < ReelCount && symbolID < VisibleSymbols.get(reelID)) ? Reels[reelID][(ReelHeight+symbolID+StartSymbols[reelID])%ReelHeight].FrameID
                : 0.0f;
    }

    public float GetBorderSize() {
        return BorderSize;
    }

    public float GetRemainingSpin(int reelID) {
        return RemainingSpin[reelID];
    }

    public float GetSymbolWidth() {
        return SymbolWidth;
    }

    public float GetSymbolHeight() {
        return SymbolHeight;
    }

    public float GetBouncebackSpeed() {
        return BouncebackSpeed;
    }

    public boolean IsSymbolFullyVisible(int reelID, int symbolID) {
        if (reelID >= ReelCount || symbolID >= VisibleSymbols.get(reelID))
            return false;
        // Get origin, if needed
        boolean output = true;
        // If this cell is not shown, the loop walks upward through the strip to the cell that
        // draws the multi-row symbol. It stops at the window's top row, so a symbol whose origin
        // lies above the window counts as not fully visible.
        int sID = (ReelHeight+symbolID+StartSymbols[reelID]) % ReelHeight;
        int sLine = symbolID;
        if (!Reels[reelID][sID].ShowIt) {
            int baseID = sID;
            for (; !Reels[reelID][baseID].ShowIt && sLine != 0;) {
                --baseID;
                --sLine;
                baseID = (ReelHeight+baseID)%ReelHeight;
            }
            output = Reels[reelID][baseID].ShowIt;
        }
        if (output) {
            // The symbol fits when its last row, origin row plus Size minus 1, is still inside the
            // reel's visible rows.
            output = (sLine + SymbolData[Reels[reelID][sID].SymbolID].Size - 1 < VisibleSymbols.get(reelID));
        }
        return output;
    }

    /**
     * The loop has no lower bound, so it relies on some cell at or above the row on this reel
     * having ShowIt set. The result can be negative when the origin lies above the window.
     */
    public int GetSymbolOrigin(int reelID, int symbolID) {
        if (reelID >= ReelCount)
            return symbolID;
        int output = symbolID;
        while (!Reels[reelID][(ReelHeight+output + StartSymbols[reelID]) % ReelHeight].ShowIt) {
            --output;
        }
        return output;
    }

    public boolean IsWildcard(int reelID, int symbolID) {
        if (reelID >= ReelCount || symbolID >= ReelHeight)
            return false;
        return SymbolData[Reels[reelID][(ReelHeight+symbolID+StartSymbols[reelID])%ReelHeight].SymbolID].Wildcard;
    }

    public int GetSymbolCountOnPayline(int symbolID, int paylineID) {
        return GetSymbolCountOnPayline(symbolID, paylineID, false);
    }

    public int GetSymbolCountOnPayline(int symbolID, int paylineID, boolean countWildcards) {
        int symbolCount = 0;
        // Fixed paylines take precedence. The dynamic payline list is used only when PaylineCount
        // is 0.
        if (symbolID >= SymbolCount || paylineID >= ((PaylineCount > 0) ? PaylineCount : dynamicPaylineInfo.size()))
            return symbolCount;
        if (PaylineCount > 0) {
            boolean symbolFound = false;
            for (int reel = 0; reel < ReelCount; reel++) {
                // A fixed payline cell value v is 1-based. (v-1) % ReelCount gives the reel, and
                // (v-1) / ReelCount counts rows up from the bottom. Example: 5 reels, 4 visible
                // rows, v = 7 gives reel 1 and row 4 - 1 - 1 = 2.
                int sColl = (Paylines[paylineID][reel] - 1) % ReelCount;
                int sLine = VisibleSymbols.get(sColl) -
                        (Paylines[paylineID][reel] - 1)/ ReelCount - 1;
                sLine = (ReelHeight+StartSymbols[sColl]+sLine)%ReelHeight;
                if (symbolID == Reels[sColl][sLine].SymbolID) {
                    symbolCount++;
                    symbolFound = true;
                } else if (countWildcards && SymbolData[Reels[sColl][sLine].SymbolID].Wildcard) {
                    symbolCount++;
                }
            }
            // Wildcards only count when the payline also holds the real symbol; a line made only
            // of wildcards returns 0.
            if (!symbolFound)
                symbolCount = 0;
        } else {
            // dynamic payline
            Vector<Integer> payline = DecodePayline(dynamicPaylineInfo.get(paylineID).ID);
            boolean symbolFound = false;
            for (int reel=0; reel<payline.size(); reel++) {
                // The decoded dynamic payline lists its rows with the last reel first, so entry i
                // belongs to reel size - 1 - i.
                int sColl = payline.size() - reel - 1;
                int sLine = (ReelHeight+payline.get(reel)+StartSymbols[sColl])%ReelHeight;
                if (symbolID == Reels[sColl][sLine].SymbolID) {
                    symbolCount++;
                    symbolFound = true;
                } else if (countWildcards && SymbolData[Reels[sColl][sLine].SymbolID].Wildcard) {
                    symbolCount++;
                }
            }
            if (!symbolFound)
                symbolCount = 0;
        }
        return symbolCount;
    }

    public int GetSymbolMaxShows(int symbolID, int reelID) {
        return ((symbolID >= SymbolCount || reelID >= ReelCount) ? 0
                : SymbolData[symbolID].maxShows[reelID]);
    }

    public void SetAnimationSpeed(float value) {
        AnimationSpeed = value;
    }

    public float GetAnimationSpeed() {
        return AnimationSpeed;
    }

    public void ExplodeReelItem(int reelID, int symbolID, float delay) {
        RemoveReelItem(reelID, symbolID);
        CascadeReel(reelID, delay);
    }

    /**
     * With winningOnly set, a symbol is removed if it sits on any paying line or if
     * GetSymbolPayInfo for it is non-zero. Each reel is cascaded once, after all of its matching
     * cells have been removed.
     */
    public int ExplodeSymbol(int symbolID, float delay, boolean winningOnly) {
        int deleteCount = 0;
        for (int reel=0; reel<ReelCount; reel++) {
            for (int reelItem=0; reelItem<VisibleSymbols.get(reel); reelItem++) {
                int sID = (ReelHeight+reelItem+StartSymbols[reel]) % ReelHeight;
                if (Reels[reel][sID].SymbolID == symbolID && (!winningOnly ||
                        Reels[reel][sID].validPaylinesCount != 0 ||
                        GetSymbolPayInfo(Reels[reel][sID].SymbolID) != 0)) {
                    RemoveReelItem(reel, reelItem);
                    deleteCount++;
                }
            }
            CascadeReel(reel, delay);
        }
        return deleteCount;
    }

    public int ExplodePayline(int paylineID, float delay, boolean winningOnly) {
        int deleteCount = 0;
        if (paylineID < ((PaylineCount != 0) ? PaylineCount : dynamicPaylineInfo.size())) {
            int reel;
            if (PaylineCount == 0) {
                // dynamic paylines
                Vector<Integer> payline = DecodePayline(dynamicPaylineInfo.get(paylineID).ID);
                for (reel=0; reel<payline.size(); reel++) {
                    int sColl = payline.size() - reel - 1;
                    int sLine = (ReelHeight+payline.get(reel)+StartSymbols[sColl])%ReelHeight;
                    if (winningOnly && Reels[sColl][sLine].validPaylinesCount == 0 &&
                            GetSymbolPayInfo(Reels[sColl][sLine].SymbolID) == 0)
                        continue;
                    // Here the reel is cascaded right after each removal, once per payline cell,
                    // unlike ExplodeSymbol, which cascades once per reel.
                    RemoveReelItem(sColl, payline.get(reel));
                    deleteCount++;
                    CascadeReel(sColl, delay);
                }
            } else {
                for (reel=0; reel<ReelCount; reel++) {
                    int sColl = (Paylines[paylineID][reel] - 1) % ReelCount;
                    int sID = VisibleSymbols.get(sColl) -
                            (Paylines[paylineID][reel] - 1) / ReelCount - 1;
                    int sLine = (ReelHeight+StartSymbols[sColl] + sID) % ReelHeight;
                    boolean pays = false;
                    // With winningOnly set, a fixed-payline cell is kept unless this exact payline
                    // is one of its valid paylines. Paying on some other line is not enough.
                    for (int i=0; i<Reels[sColl][sLine].validPaylinesCount; i++) {
                        if (Reels[sColl][sLine].validPaylines[i] == paylineID) {
                            pays = true;
                            break;
                        }
                    }
                    if (winningOnly && !pays)
                        continue;
                    RemoveReelItem(sColl, sID);
                    deleteCount++;
                    CascadeReel(sColl, delay);
                }
            }
        }
        return deleteCount;
    }

    /**
     * Every removal is made before any cascade, so the row indices tested in the first loop still
     * refer to the window as it stood before the explosion.
     */
    public int ExplodeWinningItems(float delay) {
        int deleteCount = 0;
        for (int reel=0; reel<ReelCount; reel++) {
            for (int reelItem=0; reelItem<VisibleSymbols.get(reel); reelItem++) {
                int sID = (ReelHeight+reelItem+StartSymbols[reel]) % ReelHeight;
                if (Reels[reel][sID].validPaylinesCount != 0 ||
                        GetSymbolPayInfo(Reels[reel][sID].SymbolID) > 0.0f) {
                    RemoveReelItem(reel, reelItem);
                    deleteCount++;
                }
            }
        }
        for (int reel=0; reel<ReelCount; reel++) {
            CascadeReel(reel, delay);
        }
        return deleteCount;
    }

}
