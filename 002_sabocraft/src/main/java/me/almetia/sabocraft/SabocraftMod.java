/*
 * Starts each game subsystem in a fixed order when the mod loads, then registers the slash
 * commands and hands the player-session manager a stay-where-you-were respawn policy under the mod
 * id. The two player-count constants are read by SaboCommand when it checks and trims a starting
 * roster.
 */
package me.almetia.sabocraft;

import me.almetia.engine.player.PlayerSessionManager;
import me.almetia.engine.player.SessionPolicies;
import me.almetia.sabocraft.command.SaboCommand;
import me.almetia.sabocraft.game.SaboCombat;
import me.almetia.sabocraft.game.SaboEndTask;
import me.almetia.sabocraft.game.SaboLifecycle;
import me.almetia.sabocraft.game.SaboMeeting;
import me.almetia.sabocraft.game.SaboTicker;
import me.almetia.sabocraft.game.SaboVoting;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mod entrypoint — {@code /sabocraft start [players]} is the only entry
 * point. Everything else (roles, meetings, voting, chat) flows from that
 * single command. Stay-where-you-were respawn policy.
 */
public final class SabocraftMod implements ModInitializer {

  /**
   * The same id names the logger and is the key under which the game registers with
   * PlayerSessionManager.
   */
  public static final String MOD_ID = "sabocraft";
  public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

  /**
   * SaboCommand.start cuts larger rosters down to this size, so 12 selected players become the
   * first 10.
   */
  public static final int MAX_PLAYERS = 10;
  /**
   * At 1, a single player may start a round, and only an empty roster is refused.
   */
  public static final int MIN_PLAYERS_TO_START = 1;

  @Override
  public void onInitialize() {
    SaboLifecycle.init();
    SaboMeeting.init();
    SaboVoting.init();
    SaboEndTask.init();
    SaboCombat.init();
    SaboTicker.init();
    // This only hooks Fabric's registration callback, so the commands appear once the server
    // builds its dispatcher.
    SaboCommand.register();

    PlayerSessionManager.registerGame(MOD_ID, SessionPolicies.stayWherePlayerWas());
    LOGGER.info("Sabocraft initialised (command-driven, MC 26.1.2).");
  }
}
