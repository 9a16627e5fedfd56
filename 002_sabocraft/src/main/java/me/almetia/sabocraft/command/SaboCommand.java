/*
 * Builds the Brigadier tree for two roots and maps each subcommand onto SaboGame, which holds the
 * current round's state, and SaboFlow, which starts, ends and moves rounds between phases. start
 * checks that no round is running and checks the roster size before calling SaboFlow.beginGame;
 * end and status read SaboGame.current(). The operator-only test branch edits that same state
 * directly, by setting flags, killing role holders, stuffing votes or injecting fake UUID-keyed
 * players, and then calls SaboFlow to advance. So most test commands need a round to exist
 * already. buildroom, tpfinal and reveal touch only SaboFinalRoom, while solo and all end any
 * running round and start their own.
 */
package me.almetia.sabocraft.command;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import me.almetia.engine.teleport.SafeTeleport;
import me.almetia.sabocraft.SabocraftMod;
import me.almetia.sabocraft.game.SaboFinalRoom;
import me.almetia.sabocraft.game.SaboFlow;
import me.almetia.sabocraft.game.SaboGame;
import me.almetia.sabocraft.game.SaboVoting;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Slash-command surface. {@code /sabocraft start [players]},
 * {@code /sabocraft end}, {@code /sabocraft status}. Players are optional —
 * defaults to every currently-online player with no player restriction.
 *
 * <p>Also registered: {@code /impostor} as an alias for {@code /sabocraft}.</p>
 */
public final class SaboCommand {

  /**
   * Holds only static members and is never instantiated.
   */
  private SaboCommand() {
  }

  /** Registers {@code /sabocraft} and its {@code /impostor} alias. */
  public static void register() {
    // Runs each time the dispatcher is built; buildRoot is called once per literal, so both roots
    // get an identical, separate tree.
    CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
      dispatcher.register(buildRoot("sabocraft"));
      dispatcher.register(buildRoot("impostor"));
    });
  }

  /**
   * Every handler below returns 1 on success and 0 on a refused request, which becomes the
   * command's result count.
   */
  private static LiteralArgumentBuilder<CommandSourceStack> buildRoot(String literal) {
    return Commands.literal(literal)
      // /sabocraft start             → every online player, soft cap 10
      // /sabocraft start [players]   → restrict to the selector result, same cap
      .then(Commands.literal("start")
        .executes(ctx -> start(ctx, allOnlinePlayers(ctx.getSource().getServer())))
        .then(Commands.argument("players", EntityArgument.players())
          .executes(ctx -> start(ctx, EntityArgument.getPlayers(ctx, "players")))))
      .then(Commands.literal("end")
        .executes(SaboCommand::end))
      .then(Commands.literal("status")
        .executes(SaboCommand::status))
      // /sabocraft test …, for operators only
      .then(Commands.literal("test")
        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
        .then(Commands.literal("buildroom")
          .executes(SaboCommand::testBuildRoom))
        .then(Commands.literal("tpfinal")
          .executes(SaboCommand::testTpFinal))
        .then(Commands.literal("tpmeeting")
          .executes(SaboCommand::testTpMeeting))
        .then(Commands.literal("triggertask")
          .executes(SaboCommand::testTriggerTask))
        .then(Commands.literal("phase")
          .then(Commands.argument("name", StringArgumentType.word())
            .suggests((c, b) -> {
              // Completion lists every Phase constant, but typed text is still parsed in
              // testForcePhase, so an unsuggested word fails there instead.
              for (SaboGame.Phase p : SaboGame.Phase.values()) b.suggest(p.name());
              return b.buildFuture();
            })
            .executes(SaboCommand::testForcePhase)))
        .then(Commands.literal("kill")
          .then(Commands.literal("impostor")
            .executes(SaboCommand::testKillImpostor))
          .then(Commands.literal("crewmates")
            .executes(SaboCommand::testKillCrewmates)))
        .then(Commands.literal("fakevotes")
          .executes(SaboCommand::testFakeVotes))
        .then(Commands.literal("reveal")
          .then(Commands.literal("red")
            .executes(c -> testReveal(c, true)))
          .then(Commands.literal("green")
            .executes(c -> testReveal(c, false))))
        .then(Commands.literal("solo")
          .executes(SaboCommand::testSolo))
        .then(Commands.literal("all")
          .executes(SaboCommand::testAll)));
  }

  /* ----------------------------------------------------------- handlers */

  private static int start(CommandContext<CommandSourceStack> ctx,
                           Collection<ServerPlayer> roster) {
    // Checks run in order: a running round is refused before the roster size is looked at.
    var src = ctx.getSource();
    if (SaboGame.isRunning()) {
      src.sendFailure(Component.literal("A Sabocraft round is already in progress. Use /sabocraft end first.")
        .withStyle(ChatFormatting.RED));
      return 0;
    }
    // With the minimum at 1 this rejects only an empty roster, for example a selector that matched
    // nobody.
    if (roster.size() < SabocraftMod.MIN_PLAYERS_TO_START) {
      src.sendFailure(Component.literal("Need at least "
        + SabocraftMod.MIN_PLAYERS_TO_START + " player(s).").withStyle(ChatFormatting.RED));
      return 0;
    }
    if (roster.size() > SabocraftMod.MAX_PLAYERS) {
      // Trim to the soft cap rather than erroring.
      List<ServerPlayer> trimmed = new ArrayList<>(roster);
      // The copy lets the list be cut even if the collection passed in cannot be changed; clearing
      // subList(10, 13) on 13 players drops the last three and keeps the first ten in iteration
      // order.
      trimmed.subList(SabocraftMod.MAX_PLAYERS, trimmed.size()).clear();
      roster = trimmed;
      src.sendSuccess(() -> Component.literal("Trimmed roster to "
        + SabocraftMod.MAX_PLAYERS + " (soft cap).").withStyle(ChatFormatting.YELLOW), false);
    }
    // The round is started in the command source's level, whatever dimension each listed player is
    // in.
    ServerLevel level = src.getLevel();
    SaboFlow.beginGame(level, roster);
    // roster is reassigned above, so it is not effectively final; the size is copied into a local
    // the lambda may capture.
    int finalCount = roster.size();
    // The broadcast flag true also shows this message to other operators.
    src.sendSuccess(() -> Component.literal("[sabocraft] round started with "
      + finalCount + " players in "
      + level.dimension().identifier() + ".")
      .withStyle(ChatFormatting.GREEN), true);
    return 1;
  }

  private static int end(CommandContext<CommandSourceStack> ctx) {
    var src = ctx.getSource();
    if (!SaboGame.isRunning()) {
      src.sendFailure(Component.literal("No Sabocraft round in progress.")
        .withStyle(ChatFormatting.RED));
      return 0;
    }
    // The status check above means endGame is reached only while a round runs; the string is
    // passed along as the end reason.
    SaboFlow.endGame(src.getServer(), "/sabocraft end");
    src.sendSuccess(() -> Component.literal("[sabocraft] round ended")
      .withStyle(ChatFormatting.YELLOW), true);
    return 1;
  }

  private static int status(CommandContext<CommandSourceStack> ctx) {
    var src = ctx.getSource();
    SaboGame g = SaboGame.current();
    // Both a missing game and one left in NOT_RUNNING count as idle, and this still returns 1
    // rather than failing.
    if (g == null || g.phase == SaboGame.Phase.NOT_RUNNING) {
      src.sendSuccess(() -> Component.literal("§7No active round."), false);
      return 1;
    }
    // alive counts role holders that g.isAlive accepts, while dead is read straight from the dead
    // set, so the two figures come from separate collections.
    int alive = (int) g.roles.keySet().stream().filter(g::isAlive).count();
    int dead = g.dead.size();
    src.sendSuccess(() -> Component.literal(
      "§ephase §f" + g.phase + " §7| §a" + alive + " alive §7| §c" + dead + " dead §7| §6task "
        + (g.sharedTaskComplete ? "complete" : "incomplete")), false);
    return 1;
  }

  private static Collection<ServerPlayer> allOnlinePlayers(MinecraftServer server) {
    // A new list is a snapshot, so start can trim it without touching the server's live player
    // list.
    return new ArrayList<>(server.getPlayerList().getPlayers());
  }

  /* ----------------------------------------------------- /sabocraft test */

  private static int testBuildRoom(CommandContext<CommandSourceStack> ctx) {
    ServerLevel level = ctx.getSource().getLevel();
    // Works with or without a round; reset then build in the source's level is the same pair that
    // tpfinal and reveal use.
    SaboFinalRoom.reset();
    SaboFinalRoom.build(level);
    ctx.getSource().sendSuccess(() -> Component.literal(
      "[sabocraft] final-vote chamber built at " + SaboFinalRoom.CENTER.toShortString())
      .withStyle(ChatFormatting.GREEN), false);
    return 1;
  }

  private static int testTpFinal(CommandContext<CommandSourceStack> ctx) {
    var p = ctx.getSource().getPlayer();
    // getPlayer is null when the source is the console or a command block, and a teleport needs a
    // real player.
    if (p == null) {
      ctx.getSource().sendFailure(Component.literal("Must be a player.").withStyle(ChatFormatting.RED));
      return 0;
    }
    ServerLevel level = ctx.getSource().getLevel();
    SaboFinalRoom.reset();
    SaboFinalRoom.build(level);
    // Uses the first seat, with seatYaw giving the facing for that seat and pitch 0 giving a level
    // gaze.
    Vec3 seat = SaboFinalRoom.seatPositions().get(0);
    float yaw = SaboFinalRoom.seatYaw(seat);
    SafeTeleport.teleport(p, level, seat, yaw, 0f);
    return 1;
  }

  private static int testTpMeeting(CommandContext<CommandSourceStack> ctx) {
    // Same as tpfinal.
    return testTpFinal(ctx);
  }

  private static int testTriggerTask(CommandContext<CommandSourceStack> ctx) {
    SaboGame g = SaboGame.current();
    if (g == null) {
      ctx.getSource().sendFailure(Component.literal("No active round. /sabocraft start first.")
        .withStyle(ChatFormatting.RED));
      return 0;
    }
    // Both flags are set before the MEETING transition, so the meeting that opens is the final
    // vote; testSolo runs the same sequence later on the server thread.
    g.sharedTaskComplete = true;
    g.isFinalVote = true;
    SaboFlow.announce(ctx.getSource().getServer(), g,
      Component.literal("[test] The Task has been Completed")
        .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
    SaboFlow.transitionTo(SaboGame.Phase.MEETING);
    return 1;
  }

  private static int testForcePhase(CommandContext<CommandSourceStack> ctx) {
    SaboGame g = SaboGame.current();
    if (g == null) {
      ctx.getSource().sendFailure(Component.literal("No active round.").withStyle(ChatFormatting.RED));
      return 0;
    }
    String name = StringArgumentType.getString(ctx, "name");
    SaboGame.Phase target;
    try {
      // Upper-casing with Locale.ROOT lets "meeting" match MEETING on any server locale; valueOf
      // throws for unknown names, which is caught below.
      target = SaboGame.Phase.valueOf(name.toUpperCase(Locale.ROOT));
    } catch (IllegalArgumentException e) {
      ctx.getSource().sendFailure(Component.literal("Unknown phase: " + name).withStyle(ChatFormatting.RED));
      return 0;
    }
    // The jump goes straight to the chosen phase, with no check of which phase the round is in
    // now.
    SaboFlow.transitionTo(target);
    ctx.getSource().sendSuccess(() -> Component.literal("[test] forced phase → " + target)
      .withStyle(ChatFormatting.YELLOW), false);
    return 1;
  }

  /**
   * Setting health to 0 kills each impostor not in the dead set who is online; offline impostors
   * are skipped and not counted, so with two impostors, one offline, the reply says 1.
   */
  private static int testKillImpostor(CommandContext<CommandSourceStack> ctx) {
    SaboGame g = SaboGame.current();
    if (g == null) return 0;
    MinecraftServer server = ctx.getSource().getServer();
    int killed = 0;
    for (Map.Entry<UUID, SaboGame.Role> e : g.roles.entrySet()) {
      if (e.getValue() != SaboGame.Role.IMPOSTOR) continue;
      if (g.dead.contains(e.getKey())) continue;
      ServerPlayer p = server.getPlayerList().getPlayer(e.getKey());
      if (p != null) {
        p.setHealth(0f);
        killed++;
      }
    }
    int finalKilled = killed;
    ctx.getSource().sendSuccess(() -> Component.literal(
      "[test] killed " + finalKilled + " impostor(s)").withStyle(ChatFormatting.RED), false);
    return 1;
  }

  /**
   * Mirrors testKillImpostor but for CREWMATE holders, with the same online-only counting.
   */
  private static int testKillCrewmates(CommandContext<CommandSourceStack> ctx) {
    SaboGame g = SaboGame.current();
    if (g == null) return 0;
    MinecraftServer server = ctx.getSource().getServer();
    int killed = 0;
    for (Map.Entry<UUID, SaboGame.Role> e : g.roles.entrySet()) {
      if (e.getValue() != SaboGame.Role.CREWMATE) continue;
      if (g.dead.contains(e.getKey())) continue;
      ServerPlayer p = server.getPlayerList().getPlayer(e.getKey());
      if (p != null) {
        p.setHealth(0f);
        killed++;
      }
    }
    int finalKilled = killed;
    ctx.getSource().sendSuccess(() -> Component.literal(
      "[test] killed " + finalKilled + " crewmate(s)").withStyle(ChatFormatting.RED), false);
    return 1;
  }

  private static int testFakeVotes(CommandContext<CommandSourceStack> ctx) {
    SaboGame g = SaboGame.current();
    if (g == null) return 0;
    // The map is emptied first, so afterwards it holds exactly the eight fake entries.
    g.votes.clear();
    // Stuff the votes map with random roster ids + some null votes,
    // using fake UUIDs so it tests the tally logic without needing real players.
    ArrayList<UUID> ids = new ArrayList<>(g.roles.keySet());
    // The generator is unseeded, so the chosen targets differ on each run.
    Random rng = new Random();
    // i 0–5 vote for a random role holder and i 6–7 vote NULL_UUID; the voter ids new UUID(0,
    // 1..8) are all distinct, giving six real-target votes and two null votes.
    for (int i = 0; i < 8; i++) {
      UUID fakeVoter = new UUID(0L, 1L + i);
      if (i < 6) g.votes.put(fakeVoter, ids.get(rng.nextInt(ids.size())));
      else g.votes.put(fakeVoter, SaboVoting.NULL_UUID);
    }
    ctx.getSource().sendSuccess(() -> Component.literal(
      "[test] stuffed " + g.votes.size() + " fake votes").withStyle(ChatFormatting.YELLOW), false);
    return 1;
  }

  /**
   * true paints the chamber interior red and false paints it green, in a freshly rebuilt room.
   */
  private static int testReveal(CommandContext<CommandSourceStack> ctx, boolean impostorsWon) {
    ServerLevel level = ctx.getSource().getLevel();
    SaboFinalRoom.reset();
    SaboFinalRoom.build(level);
    SaboFinalRoom.colorInterior(level, impostorsWon);
    ctx.getSource().sendSuccess(() -> Component.literal(
      "[test] reveal painted " + (impostorsWon ? "RED" : "GREEN"))
      .withStyle(impostorsWon ? ChatFormatting.RED : ChatFormatting.GREEN), false);
    return 1;
  }

  /**
   * Spin up a full 10-player round: 1 real caller + 9 fake logical
   * "players" (not real ServerPlayer entities — just UUIDs + names injected
   * into the game state). Roles are then reassigned across all 10.
   */
  private static int testAll(CommandContext<CommandSourceStack> ctx) {
    ServerPlayer caller = ctx.getSource().getPlayer();
    if (caller == null) {
      ctx.getSource().sendFailure(Component.literal("Must be a player.").withStyle(ChatFormatting.RED));
      return 0;
    }
    if (SaboGame.isRunning()) {
      // Ending an existing round first means beginGame starts from no running game, the same
      // precondition start enforces.
      SaboFlow.endGame(ctx.getSource().getServer(), "[test all] restarting");
    }
    ServerLevel level = ctx.getSource().getLevel();
    // Begin a game with just the caller first…
    SaboFlow.beginGame(level, List.of(caller));
    // …then inject 9 fake "players" so the total roster is 10. Their
    // UUIDs don't correspond to real sessions — tallies and role
    // checks still work because everything is UUID-keyed.
    SaboGame g = SaboGame.current();
    // Guards against beginGame having left no current game, since fake players are added to that
    // object.
    if (g == null) return 0;
    // i runs 1..9, so the ids share one fixed high half with low bits 1–9 and the names run
    // Bot1–Bot9; each starts as CREWMATE until assignRoles below.
    for (int i = 1; i <= 9; i++) {
      // Fixed UUIDs, so every run uses the same fake ids.
      UUID fakeUUID = new UUID(9103838996744983893L, i);
      String fakeName = "Bot" + i;
      g.roles.put(fakeUUID, SaboGame.Role.CREWMATE);
      g.fakePlayers.add(fakeUUID);
      g.fakeNames.put(fakeUUID, fakeName);
    }
    // Reassign everyone's role so impostors actually appear.
    SaboFlow.assignRoles(g);
    // Runs after assignRoles, so what is published reflects the new split across all 10 rather
    // than the roles beginGame gave the caller alone.
    SaboFlow.republishRoles(ctx.getSource().getServer(), g);
    ctx.getSource().sendSuccess(() -> Component.literal(
      "[test all] round started with 1 real + 9 fake players."
        + " Call a meeting (or /sabocraft test phase MEETING) to see bots vote.")
      .withStyle(ChatFormatting.GREEN), false);
    return 1;
  }

  private static int testSolo(CommandContext<CommandSourceStack> ctx) {
    ServerPlayer p = ctx.getSource().getPlayer();
    // Unlike testAll, a non-player source gets no failure message, only a 0 result.
    if (p == null) return 0;
    if (SaboGame.isRunning()) {
      SaboFlow.endGame(ctx.getSource().getServer(), "[test] restarting");
    }
    ServerLevel level = ctx.getSource().getLevel();
    SaboFlow.beginGame(level, List.of(p));
    // On the next server task, flip task-complete + final-vote flags and
    // jump straight to the final-vote meeting.
    ctx.getSource().getServer().execute(() -> {
      // current() is looked up again inside the task because the round may have ended or been
      // replaced between scheduling and running.
      SaboGame g = SaboGame.current();
      if (g == null) return;
      g.sharedTaskComplete = true;
      g.isFinalVote = true;
      SaboFlow.transitionTo(SaboGame.Phase.MEETING);
    });
    ctx.getSource().sendSuccess(() -> Component.literal(
      "[test] solo round started + jumped to final vote").withStyle(ChatFormatting.GREEN), false);
    return 1;
  }
}
