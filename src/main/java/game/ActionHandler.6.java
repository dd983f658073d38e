package game;

import java.util.Vector;

// Runs a menu or skill command by its code against the game state.
public final class ActionHandler extends CommandBase {

    /**
     * Dispatches one command code: negative codes do nothing, 1000 and up pick a skill by code %
     * 1000, and the rest go through the switch, with codes that break out passed on to
     * handleCommand and buildMenu.
     */
    private static void runCommand(int commandId, String shortDesc)
    {
        if (commandId < 0)
        {
            return;
        }
        // codes from 1000 up select a skill
        if(commandId >= 1000){
            // While busyCount is above zero, skill codes are dropped without any state change.
            if(Session.gameData.busyCount > 0)return;
            // Only the last three digits name the skill, so 1000 and 2000 both give skill 0, and
            // 1042 gives skill 42.
            int skillID = commandId % 1000;
            if(skillID < SkillData.skillTable.length){
                if(SkillData.levels[skillID] == 0)Binder.locked = true;

                if(Session.gameData.pressIndex){
                    Session.gameData.pressIndex = false;
                    Game.notify(null, 85);
                }
                // The recorded data and the first counter are cleared before the reward check, so
                // they stay cleared even when that check returns early.
                Session.gameData.recordData.removeAllElements();
                Inventory.counters[0] = 0;
                // shortDesc is cut past its first ">" again on every pass, so after the first
                // reward the text compared is shorter each time, and a string with no ">" stays
                // whole because indexOf gives -1 and substring starts at 0.
                for (int i = 0; i < Reward.rewards.size(); i++)
                {
                    Reward click = (Reward)Reward.rewards.elementAt(i);
                    int index = shortDesc.indexOf(">");
                    int end = shortDesc.length();
                    shortDesc = shortDesc.substring(index + 1, end);
                    if (shortDesc.equals(click.name))
                    {
                        // A matching reward with done equal to 0 stops the skill and undoes the
                        // lock taken just above for level-0 skills.
                        if(click.done == 0){
                            Game.console.print("你还没有学习这个技能！",0xff0000);
                            Binder.locked = false;
                            return;
                        }
                    }
                }
                if(SkillData.levels[skillID] == 0){
                    Session.gameData.leaderAltIcon = skillID;
                    Object[] entry = (Object[])SkillData.skillTable[skillID];
                    int[] params = (int[])entry[1];
                    // Only a level-0 skill whose second parameter is 2000 is kept in frameCounter.
                    if(params[1] == 2000)
                        frameCounter = skillID;
                }
                consumeAction(skillID);
            }
            else{
                // Skill ids past the table end are still used when 100 or more; smaller unknown
                // ids are ignored.
                if(skillID >= 100){
                    Binder.locked = true;
                    Session.gameData.leaderAltIcon = skillID;
                    refreshSkillQueue(skillID);
                }
            }
            return;
        }

        switch (commandId)
        {
            case 211:
            {
                if(Handler.pending) return;
                if(Game.selectedItemId > -1){
                    Session.gameData.pressIndex = false;
                    // pressIndex was set to false just above, so this test never passes and
                    // notify(85) is not sent here.
                    if(Session.gameData.pressIndex)
                        Game.notify(null, 85);
                    Game.lastTime = 0;

                    Slot sitem = Inventory.lookupSlot(Game.selectedItemId);
                    if (sitem != null && !sitem.sold)
                    {
                        // pending stays set until cleared elsewhere, so further 211 commands
                        // return at once until then.
                        Handler.pending = true;
                        Game.notify(new Short ((short) Game.selectedItemId), 71);
                    }
                    // The selection is cleared whether or not a request went out.
                    Game.selectedItemId = -1;
                }
            }
            return;

            case 179:
                Session.pendingCode = -1;
                return;
            case 180:
                Session.pendingCode = -2;
                return;
            case 181:
                Session.pendingCode = -3;
                return;
            case 182:
                Session.pendingCode = -4;
                return;
            case 27:
            {
                // A positive guild count falls through to the shared handling after the switch;
                // otherwise the player is told and nothing more runs.
                if (Game.guildCount > 0)
                {
                }
                else
                {
                    Game.notify(-1, 1, "你没有加入任何帮会！", -1);
                    return;
                }
            }
            break;
            case 28:
            {
                if (Game.partyList.isEmpty())
                {
                    Game.notify(-1, 1, "你没有加入任何队伍！", -1);
                    return;
                }
            }
            break;
            case 212:
            {
                Vector findDis = new Vector();
                ViewModel user = Handler.findView(findDis, Binder.views, true);
                if(user != null){
                    Binder.locked = false;
                    if(Session.gameData.stateFlags != null){
                        Session.gameData.stateFlags.hintText = false;
                    }
                    Session.gameData.stateFlags = user;
                    Session.gameData.stateFlags.hintText = true;
                }
            }
            return;
            case 213:
            {
                // cycle the target through the party members
                if(Game.partyList != null && !Game.partyList.isEmpty()){
                    for(int i = 0; i < Game.partyList.size(); i++){
                        // index is a field, so the cycle continues from the last chosen member on
                        // the next 213 command, wrapped to the party size.
                        index++;
                        index = Handler.wrap(index, Game.partyList.size());
                        Session session = (Session)Game.partyList.elementAt(index);
                        ViewModel vm = new ViewModel();
                        vm.id = session.memberId;
                        int pos = Binder.views.indexOf(vm);
                        // The current target is saved and cleared before the lookup, so when no
                        // member is found the target is left null.
                        Handler.previous = Session.gameData.stateFlags;
                        if(Session.gameData.stateFlags != null){
                            Session.gameData.stateFlags.hintText = false;
                            Session.gameData.stateFlags = null;
                        }

                        if(pos > -1){
                            ViewModel user = (ViewModel)Binder.views.elementAt(pos);
                            Session.gameData.stateFlags = user;
                            Session.gameData.stateFlags.hintText = true;
                            return;
                        }else if(vm.id == Session.gameData.id){
                            Session.gameData.stateFlags = Session.gameData;
                            Session.gameData.stateFlags.hintText = true;
                            return;
                        }
                    }
                }
            }
            return;
            case 214:
            {
                for (int i = 0; i < Item.entries.size(); i++)
                {
                    Payment et = (Payment)Item.entries.elementAt(i);
                    if(et == null)continue;
                    if(et.item.kind == 2){
                        // A request goes out only when both counters are equal, and the first is
                        // lowered at once, so a second press before the counters match again sends
                        // nothing.
                        if(Game.pendingCounts[0] == Game.pendingCounts[1]){
                            Game.pendingCounts[0]--;
                            Game.net.send(et.item,78);
                        }
                        // Only the first entry of kind 2 is considered; when none exists, the
                        // fallback notify with 1369 is used under the same counter rule.
                        return;
                    }
                }
                if(Game.pendingCounts[0] == Game.pendingCounts[1]){
                    Game.pendingCounts[0]--;
                    Game.notify(new Integer (1369),78);
                }
            }
            return;
            case 215:
            {
                for(int i=0;i<Item.entries.size(); i++){
                    Payment et = (Payment)Item.entries.elementAt(i);
                    if(et == null)continue;
                    if(et.item.kind == 3){
                        if(Game.pendingCounts2[0] == Game.pendingCounts2[1]){
                            Game.pendingCounts2[0]--;
                            Game.net.send(et.item,78);
                        }
                        return;
                    }
                }
                if(Game.pendingCounts2[0] == Game.pendingCounts2[1]){
                    Game.pendingCounts2[0]--;
                    Game.notify(new Integer (1370),78);
                }
            }
            return;
            case 203:
                if (!Binder.purchased)
                {
                    Game.console.print("Nghe\u0300o ch\u01b0a mua ng\u01b0\u0323a\uff01", 0xff0000);
                    return;
                }
                if (Session.gameData.inBattle)
                {
                    Game.console.print("Ng\u01b0\u0323a \u0110ang \u0111a\u0301nh\uff01", 0xff0000);
                    return;
                }
                // Toggles pressIndex; turning it on clears the shared scroll list before the state
                // is captured, and turning it off releases the captured state.
                Session.gameData.pressIndex = !Session.gameData.pressIndex;
                if(Session.gameData.pressIndex){
                    CommandBase.scrollOffset.removeAllElements();
                }
                Game.notify(null, 85);
                if(Session.gameData.pressIndex){
                    Binder.capture(Session.gameData, Session.gameData.stateSkill, Session.gameData.scrollOffset, Session.gameData.mode, Game.lastAction);
                    Binder.lastSkill = Session.gameData.stateSkill;
                    Binder.lastScroll = Session.gameData.scrollOffset;
                    // Modes 3 and 4 are kept as the subtitle, and any other mode shows 4.
                    if(Session.gameData.mode == 3 || Session.gameData.mode == 4)Session.gameData.subtitleText = Session.gameData.mode;
                    else Session.gameData.subtitleText = 4;
                    Session.gameData.tagText = 0;
                    return;
                }
                Binder.release(Session.gameData);
                return;
            default:
                break;
        }
        handleCommand(commandId, (Object)null);
        buildMenu(commandId);
    }
}
