package com.zalravik.MysticPanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalravik.SpinEngine.CSEBlackjack;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * After a winning spin the Blackjack button deals a hand on the winnings. Doubling down
 * takes a second stake from the score and a win pays twice the doubled stake; the score, pushed
 * below zero by the double, is topped up to ten bets from the bank when the table closes. In the
 * next hand Help blocks Hit, and an insured bust waits for the dealer's second card, whose
 * blackjack pays the insurance.
 */
@RunWith(RobolectricTestRunner.class)
public class BlackjackTest {
	@Test
	public void doubledWinPaysAndBrokeScoreBorrows() throws Exception {
		Host.start();
		SlotsGame g = SlotsGame.m;
		Host.toGame(g);
		DoubleUpTest.winningSpin(g);
		float won = g.Winnings.value;
		float bet = g.BetAmount[g.CurrentPlayerID];
		float bank = g.BankBalance[g.CurrentPlayerID];
		g.Score[g.CurrentPlayerID].value = 10;	// a player down to 10 credits

		// the shoe, dealt from its end: player 5, dealer 10, player 6, player's double 10, dealer 7
		stack(g.Blackjack, 5, 8, 4, 9, 3);
		Host.tap(278 + 73, 697 + 36);		// Blackjack
		assertTrue(Host.playUntil(() -> g.Blackjack.GetPlayerCards() == 2, 8000));
		Host.play(300);
		// the table is laid out for 800x600 and scaled by 1.28
		Host.tap(74, 708);					// Double on 11
		assertEquals(3, g.Blackjack.GetPlayerCards());
		assertEquals(21, g.Blackjack.GetPlayerTotal());
		// Doubling takes a second stake equal to the winnings from the score, leaving 10 - won,
		// which is below zero whenever won is over 10.
		assertEquals(10 - won, g.Score[g.CurrentPlayerID].value, 0.01f);
		// The stake on the table doubles to 2 * won.
		assertEquals(2 * won, g.Winnings.value, 0.01f);
		// the dealer draws to 17 and stands; 21 wins twice the doubled stake
		assertTrue(Host.playUntil(() -> g.Winnings.value != 2 * won, 4000));
		// A win pays twice the doubled stake: 2 * 2 * won.
		assertEquals(4 * won, g.Winnings.value, 0.01f);

		assertTrue(Host.playUntil(() -> !g.BlackjackDialog.IsEnabled() && g.GameTimer.IsEnabled(), 10000));
		// The score is topped up to ten bets; with a bet of 2 that is 20.
		assertEquals(10 * bet, g.Score[g.CurrentPlayerID].value, 0.01f);
		// The bank pays the gap between ten bets and what is left of the score; with a bet of 2
		// and won 15 the score is -5, so the bank loses 25.
		assertEquals(bank - (10 * bet - (10 - won)), g.BankBalance[g.CurrentPlayerID], 0.01f);
		assertEquals("$20.00", g.ScoreLabel.GetCaption());	// ten bets of 2

		DoubleUpTest.winningSpin(g);
		float stake = g.Winnings.value;
		g.Score[g.CurrentPlayerID].value = 1000;
		// player 10, dealer ace, player 6, player's hit 10, dealer 10
		stack(g.Blackjack, 8, 9, 4, 12, 10);
		Host.tap(278 + 73, 697 + 36);		// Blackjack
		assertTrue(Host.playUntil(() -> g.Blackjack.GetPlayerCards() == 2, 8000));
		Host.play(1200);					// past the delay between deals
		Host.tap(968, 739);					// Help
		Host.tap(189, 708);					// where Hit lies, under the help
		// Hit under the help had no effect, so the hand still has two cards.
		assertEquals(2, g.Blackjack.GetPlayerCards());
		Host.tap(507, 728);					// the help's close
		Host.tap(420, 708);					// Insure
		Host.tap(189, 708);					// Hit: 26, bust
		assertEquals(3, g.Blackjack.GetPlayerCards());
		// the dealer turns a 10 for blackjack, and the insurance pays twice the stake
		assertTrue(Host.playUntil(() -> g.Winnings.value != stake, 4000));
		// Insurance pays twice the stake, so the winnings go from stake to 2 * stake.
		assertEquals(2 * stake, g.Winnings.value, 0.01f);
	}

	private static void stack(CSEBlackjack blackjack, Integer... cards) throws Exception {
		// deckCards is private, so it is reached by reflection.
		Field f = CSEBlackjack.class.getDeclaredField("deckCards");
		f.setAccessible(true);
		@SuppressWarnings("unchecked")
		Vector<Integer> deck = (Vector<Integer>) f.get(blackjack);
		deck.clear();
		deck.addAll(Arrays.asList(cards));
	}
}
