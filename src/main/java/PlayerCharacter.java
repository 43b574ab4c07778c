/*
 * Turns the player's saved progress into a playable character: level, experience, items, weapons,
 * skill pieces and combat stats. gainExp adds experience, and update spends it on one level at a
 * time once cooldown is 0 and levelUpPhase is -1; a level-up refreshes stats and may open a skill
 * slot. setModel calls load, which restores fields, weapons and the static skillTable from a saved
 * int record, then loadStats, which reads base stats from charData.txt and derives hp, attack,
 * defense, critical and regen through item and weapon bonuses. Weapons live in ten slots, and the
 * movement helpers undo any step that leaves the bounds box or that tryMove rejects.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Mesh;

public final class PlayerCharacter
    extends Actor
{

    /**
     * Builds the fixed tables and zero starting values and sets money to 200. It then fills rolls
     * with one RandomUtil.nextInt(100) value per skillTable column and creates the items from
     * itemStates, so itemStates must already hold at least 23 entries.
     */
    public PlayerCharacter(Game game)
    {
        super(game);
        cooldown = 0;
        exp = 0;
        // One frame list per race, indexed by race. updateAi ends state 14 when frame reaches the
        // last index of this list: 13 for race 0 and 33 for race 1.
        animFrames = (new int[][] {
            {
                96, 97, 98, 99, 100, 101, 102, 103, 104, 105, 
                106, 107, 108, 109
            }, {
                30, 34, 35, 36, 37, 38, 31, 32, 33, 34, 
                35, 36, 37, 38, 129, 130, 131, 132, 133, 134, 
                135, 141, 142, 143, 144, 145, 146, 147, 148, 149, 
                121, 122, 123, 124
            }
        });
        // Seven entries each, matching the seven-entry blocks that load reads at record offsets 80
        // and 87. tryDrop only uses indices 1 to 6.
        skillUnlocked = new int[7];
        skillProgress = new int[7];
        levelFlags = new int[5];
        pending15 = 0;
        pending16 = 0;
        extraHp = 0;
        extraAttack = 0;
        extraDefense = 0;
        activeWeapon = 0;
        loader = null;
        weapons = new Weapon[10];
        // update stores a 1 in levelFlags at the position of the newly reached level, so reaching
        // 13 sets levelFlags[2]. Any level not listed falls back to position 0.
        levelThresholds = (new byte[] {
            1, 6, 13, 18, 24
        });
        levelUpCount = 0;
        skillSlot = 0;
        canSkillUp = false;
        // Experience base for each of the three enemy groups below. gainExp gives race 0 50 more
        // than these values.
        baseValues = (new int[] {
            100, 250, 600
        });
        // Enemy kinds per group. Each kind appears in only one row, so the first match decides.
        // Kinds in no row keep baseValues[0] of 100, without the race bonus.
        groups = (new int[][] {
            {
                3, 6, 11, 15, 19, 20
            }, {
                0, 4, 7, 12, 16
            }, {
                1, 2, 5, 8, 9, 10, 13, 14, 17, 18, 
                21, 22, 23
            }
        });
        levelUpPhase = -1;
        camPos = new float[3];
        hpScale = 10;
        // Tenths added to a stat scale when an item is enabled. Index 0 is attack (item 1), 1 is
        // defense (item 2), 2 is hp (item 3), and 3 cuts the charge cost in tryCharge (item 4).
        scaleBonus = (new int[] {
            1, 1, 2, 2
        });
        chargeMax = 100;
        images = new Image2D[5];
        texPrefixes = null;
        // Two RGBA 32 by 32 textures that load fills from images chosen by race.
        texA = new Image2D(100, 32, 32);
        texB = new Image2D(100, 32, 32);
        skillIds = (new int[][] {
            {
                0, 1, 2, 3, 4, 5
            }, {
                0, 1, 2, 3, 4, 5
            }
        });
        // Rows 0 and 1 list, per race, the values of tryDrop's argument that grant a piece
        // outright. Row 2 holds the percent chance for any other value, indexed by the 1-based
        // slot from findIndex.
        dropIds = (new int[][] {
            {
                66, 56, 40, 64, 15, 17, 100
            }, {
                49, 62, 12, 64, 56, 19, 100
            }, {
                7, 6, 5, 4, 3, 7, 0
            }
        });
        byteFlags = (new byte[] {
            0, 0, 0, 0, 0, 0
        });
        isLocked = false;
        money = 200;
        lockTimer = 0;
        // One roll per skillTable column, ten in all.
        rolls = new int[skillTable[0].length];
        for(int i = 0; i < rolls.length; i++)
            rolls[i] = RandomUtil.nextInt(100);

        rollIndex = 0;
        initItems();
    }

    private void initItems()
    {
        // Rebuilds every item object from itemStates, so load writes itemStates before calling
        // this. items and itemStates must hold at least 23 entries.
        for(int i = 0; i < 23; i++)
            items[i] = Item.createItem(i, itemStates[i]);

    }

    final void setup(Loader loader, int j, int k)
    {
        this.loader = loader;
        originX = j;
        originY = k;
    }

    final int expNeeded()
    {
        // The cost grows with the square of the level: level 10 needs 5*100+2000 = 2500
        // experience, and level 30 needs 6500.
        return 5 * level * level + 2000;
    }

    /**
     * Runs at most one level-up per call. A level-up sets cooldown to 8 and levelUpPhase to 0, so
     * leftover experience waits until tickCooldown has counted back to 0 and levelUpPhase is -1
     * again.
     */
    final void update()
    {
        boolean ready = false;
        byte index;
        if(0 == cooldown && -1 == levelUpPhase)
        {
            // canSkillUp is tested first, and the shown code only sets it together with a
            // skillSlot of 1 to 4, so saveFlags is read at 0 to 3. The flag is stored right away,
            // so the sound plays once per slot.
            if(game.player.canSkillUp && game.session.saveFlags[game.player.skillSlot - 1] == 0)
            {
                game.sound.play(11, game.player.skillSlot);
                game.session.saveFlags[game.player.skillSlot - 1] = 1;
                Storage.saveData(game.session.saveFlags, "SkillYuSave");
            }
            ready = true;
        }
        if(ready)
        {
            if(exp >= expNeeded())
            {
                // Experience is charged at the cost of the current level. At level 10 with 2600
                // exp, 2500 is spent, 100 carries over and the level becomes 11.
                exp -= expNeeded();
                cooldown = 8;
                levelUpPhase = 0;
                index = 0;
                // pose is the 4x4 row-major matrix given to Transform.set, so entries 3, 7 and 11
                // are the x, y and z translation. camPos keeps that point raised 15 units on y.
                camPos[0] = pose[3];
                camPos[1] = pose[7] + 15F;
                camPos[2] = pose[11];
                // The level stops at 30. At 30 experience is still spent here, but gainExp adds
                // none.
                if(level <= 29)
                    level++;
                byte target = (byte)level;
                byte pos = 0;
                // Finds where the new level sits in levelThresholds. If it is absent, index stays
                // 0 and levelFlags[0] is set again.
                for(; pos < levelThresholds.length; pos++)
                {
                    if(levelThresholds[pos] != target)
                        continue;
                    index = pos;
                    break;
                }

                levelFlags[index] = 1;
                // The test always passes right after the store, so levelUpCount counts every
                // level-up.
                if(levelFlags[index] == 1)
                    levelUpCount++;
                // refreshAll refills hp and charge as well as recomputing the stats.
                refreshAll();
                game.session.saveDirty = true;
                game.sound.playAny(7, level);
                PlayerCharacter player = game.player;
                // Levels 6, 13, 18 and 24 open skill slots 1 to 4. canSkillUp is raised only if
                // that slot's save flag is still 0, and the next update call then sets the flag.
                switch(player.game.player.level)
                {
                default:
                    break;

                case 6:
                    player.skillSlot = 1;
                    if(player.game.session.saveFlags[player.skillSlot - 1] == 0)
                        player.canSkillUp = true;
                    System.out.println("isCanLevelUp^^^^^^^^");
                    break;

                case 13:
                    player.skillSlot = 2;
                    if(player.game.session.saveFlags[player.skillSlot - 1] == 0)
                        player.canSkillUp = true;
                    break;

                case 18:
                    player.skillSlot = 3;
                    if(player.game.session.saveFlags[player.skillSlot - 1] == 0)
                        player.canSkillUp = true;
                    break;

                case 24:
                    player.skillSlot = 4;
                    if(player.game.session.saveFlags[player.skillSlot - 1] == 0)
                        player.canSkillUp = true;
                    break;
                }
            }
        }
    }

    // Experience depends on the enemy's group and falls with the square of the level.
    final void gainExp(int i, int j, int k)
    {
        // Kinds found in no group keep this default of 100, with no race bonus.
        int l = baseValues[0];
        if(level < 30)
        {
            int kind = k;
            PlayerCharacter self = this;
            int group = 0;
            for(; group < self.groups.length; group++)
            {
                for(int slot = 0; slot < self.groups[group].length; slot++)
                {
                    if(self.groups[group][slot] != kind)
                        continue;
                    // break leaves only the inner loop. The outer loop keeps scanning, which
                    // changes nothing because each kind appears in only one group.
                    l = self.race == 0 ? self.baseValues[group] + 50 : self.baseValues[group];
                    break;
                }

            }

            // For example, kind 0 is in group 1, so race 0 gets 250+50 = 300. With i = 2 and j = 3
            // at level 10 this adds 2*300*3/100 = 18. level must be nonzero, or the division
            // throws ArithmeticException.
            exp += i * l * j / (level * level);
        } else
        {
            return;
        }
    }

    /**
     * Counts the level-up pause down by one per call and reports whether it was still running.
     */
    final boolean tickCooldown()
    {
        if(cooldown > 0)
        {
            cooldown--;
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Returns the first column of row i that is still 0, or the row length (10) when every column
     * is 1.
     */
    static int firstFree(int i)
    {
        for(int j = 0; j < skillTable[i].length; j++)
            if(0 == skillTable[i][j])
                return j;

        return skillTable[i].length;
    }

    /**
     * Equips slot i, which must hold a weapon, and recomputes its bonuses. The index goes into
     * entry 4 of the race's slot array, the same entry load reads back as activeWeapon.
     */
    final void selectWeapon(int i)
    {
        activeWeapon = i;
        currentWeapon = weapons[activeWeapon];
        currentWeapon.bonuses = Weapon.computeBonuses(currentWeapon);
        if(race == 1)
            game.slots.slotsB[4] = activeWeapon;
        else
            game.slots.slotsA[4] = activeWeapon;
    }

    /**
     * Marks column j of row i. A j past the end returns false instead of throwing, but a negative
     * j still throws.
     */
    static boolean unlockSkill(int i, int j)
    {
        if(j < skillTable[i].length)
        {
            skillTable[i][j] = 1;
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * hpScale is in tenths: 10 is 100%. Item 3 adds scaleBonus[2] (12 = 120%), and item 10 adds
     * 5. Each division truncates. For example, a sum of 50 with a weapon bonus of 20 gives
     * 50*120/100 = 60, then 60*12/10 = 72.
     */
    private int getMaxHp()
    {
        // Resetting to 10 first keeps item bonuses from piling up over repeated calls.
        hpScale = 10;
        if(1 == ((Item)items[3]).enabled)
            hpScale += scaleBonus[2];
        if(1 == ((Item)items[10]).enabled)
            hpScale += 5;
        if(currentWeapon.bonuses[1] == 0)
            return (baseStats[0] + level * baseStats[1] + extraHp + currentWeapon.stats[0]) * hpScale / 10;
        else
            return ((baseStats[0] + level * baseStats[1] + extraHp + currentWeapon.stats[0]) * (100 + currentWeapon.bonuses[1])) / 100 * hpScale / 10;
    }

    /**
     * Same formula as getMaxHp(), with i in place of the current level.
     */
    final int getMaxHp(int i)
    {
        // Writes hpScale as a side effect, the same way the no-argument version does.
        hpScale = 10;
        if(1 == ((Item)items[3]).enabled)
            hpScale += scaleBonus[2];
        if(1 == ((Item)items[10]).enabled)
            hpScale += 5;
        if(currentWeapon.bonuses[1] == 0)
            return (baseStats[0] + i * baseStats[1] + extraHp + currentWeapon.stats[0]) * hpScale / 10;
        else
            return ((baseStats[0] + i * baseStats[1] + extraHp + currentWeapon.stats[0]) * (100 + currentWeapon.bonuses[1])) / 100 * hpScale / 10;
    }

    /**
     * baseStats 4 and 5 are the defense base and per-level gain. defenseScale is in tenths, like
     * hpScale.
     */
    final int getDefense()
    {
        // For example, items 2 and 14 together give 10+2+1 = 13. A base of 20 with a gain of 3 at
        // level 10 gives 50, a weapon bonus of 10 raises it to 55, and 55*13/10 = 71. The weapon's
        // flat stats add nothing here.
        defenseScale = 10;
        if(1 == ((Item)items[2]).enabled)
            defenseScale += scaleBonus[1];
        if(1 == ((Item)items[14]).enabled)
            defenseScale++;
        if(currentWeapon.bonuses[5] == 0)
            return (baseStats[4] + level * baseStats[5] + extraDefense) * defenseScale / 10;
        else
            return ((baseStats[4] + level * baseStats[5] + extraDefense) * (100 + currentWeapon.bonuses[5])) / 100 * defenseScale / 10;
    }

    /**
     * Same formula as getDefense() with i in place of the current level.
     */
    final int getDefense(int i)
    {
        defenseScale = 10;
        if(1 == ((Item)items[2]).enabled)
            defenseScale += scaleBonus[1];
        if(1 == ((Item)items[14]).enabled)
            defenseScale++;
        if(currentWeapon.bonuses[5] == 0)
            return (baseStats[4] + i * baseStats[5] + extraDefense) * defenseScale / 10;
        else
            return ((baseStats[4] + i * baseStats[5] + extraDefense) * (100 + currentWeapon.bonuses[5])) / 100 * defenseScale / 10;
    }

    final int getLevel()
    {
        return level;
    }

    /**
     * The weapon's damage bonus is added before scaling, not applied as a percentage.
     */
    final int getAttack()
    {
        // Items 1 and 13 together give 10+1+1 = 12, so a sum of 50 becomes 50*12/10 = 60.
        attackScale = 10;
        if(1 == ((Item)items[1]).enabled)
            attackScale += scaleBonus[0];
        if(1 == ((Item)items[13]).enabled)
            attackScale++;
        return (baseStats[2] + level * baseStats[3] + extraAttack + currentWeapon.stats[2] + currentWeapon.bonuses[2]) * attackScale / 10;
    }

    /**
     * Same formula as getAttack() with i in place of the current level.
     */
    final int getAttack(int i)
    {
        attackScale = 10;
        if(1 == ((Item)items[1]).enabled)
            attackScale += scaleBonus[0];
        if(1 == ((Item)items[13]).enabled)
            attackScale++;
        return (baseStats[2] + i * baseStats[3] + extraAttack + currentWeapon.stats[2] + currentWeapon.bonuses[2]) * attackScale / 10;
    }

    final int getCritical()
    {
        // Critical is flat: the base plus weapon bonus 0, with no item scaling.
        return baseStats[6] + currentWeapon.bonuses[0];
    }

    private int getRegen()
    {
        // Regeneration is flat as well: base index 7 plus weapon bonus 6.
        return baseStats[7] + currentWeapon.bonuses[6];
    }

    /**
     * Race 0's model uses scale 2.5 and slotsA, and any other value uses 3.5 and slotsB. load must
     * run before loadStats, because the stat getters read currentWeapon, which load sets.
     */
    final void setModel(int i)
    {
        if(i == 0)
        {
            scale = 2.5F;
            load(game.slots.slotsA);
        } else
        {
            scale = 3.5F;
            load(game.slots.slotsB);
        }
        loadStats();
    }

    final void loadStats()
    {
        // model and baseStats both key on typeId, so typeId must be set before this runs.
        model = SceneManager.scenes[typeId];
        // Row 24 + typeId of charData.txt holds this character's stats. Indices 0 to 7 are life,
        // attack and defense (each a base and a per-level gain), then critical and regeneration.
        baseStats = (new ResourceReader(getClass().getResourceAsStream("/charData.txt"))).readTable()[24 + typeId];
        hp = getMaxHp();
        maxHp = hp;
        attack = getAttack();
        defense = getDefense();
        critical = getCritical();
        regen = getRegen();
        // hp and maxHp start equal here. refreshStats only updates maxHp.
        setTitle(null);
    }

    /**
     * Each getter resets its own scale field before use, so the calls can run in any order.
     */
    final void refreshStats()
    {
        attack = getAttack();
        maxHp = getMaxHp();
        defense = getDefense();
        critical = getCritical();
        regen = getRegen();
    }

    // Restores the character from a saved int record.
    final void load(int i[])
    {
        // Record layout: 0 is level, 1 to 3 are extra attack, defense and hp, 4 is the active
        // weapon, 5 to 19 are items 0 to 14, and 25 to 74 hold five ints per weapon. 80 to 98 hold
        // the skill and level flags, 109 the experience, 110 to 119 skillTable, and 121 to 128
        // items 15 to 22, so the record needs at least 129 entries.
        level = i[0];
        extraAttack = i[1];
        extraDefense = i[2];
        extraHp = i[3];
        activeWeapon = i[4];
        // Overwritten later from entry 109, so entry 109 is the experience that stays.
        exp = i[99];
        int j = 0;
        // Items 0 to 14 come from entries 5 to 19. Any item j above 14 comes from entry j+106; for
        // example, item 15 comes from entry 121.
        for(; j < items.length; j++)
            if(j <= 14)
                itemStates[j] = i[j + 5];
            else
                itemStates[j] = i[j + 120 - 14];

        initItems();
        weapons = new Weapon[10];
        // Weapon j exists when entry 25+5j is nonzero. Its five entries plus race go to
        // Weapon.initStats; for example, weapon 2 uses entries 35 to 39.
        for(j = 0; j < 10; j++)
            if(i[j * 5 + 25] != 0)
            {
                weapons[j] = new Weapon();
                Weapon.initStats(weapons[j], i[j * 5 + 25], i[j * 5 + 25 + 1], i[j * 5 + 25 + 2], i[j * 5 + 25 + 3], i[j * 5 + 25 + 4], race);
            }

        // With slot 0 empty, a default weapon fills it and is equipped, whatever activeWeapon
        // says. Otherwise the weapon at activeWeapon is equipped, so that slot must be filled.
        if(null == weapons[0])
        {
            weapons[0] = Weapon.create(4, 0, race);
            currentWeapon = weapons[0];
            currentWeapon.bonuses = Weapon.computeBonuses(currentWeapon);
        } else
        {
            currentWeapon = weapons[activeWeapon];
            currentWeapon.bonuses = Weapon.computeBonuses(currentWeapon);
        }
        {
            // Race 0 switches meshes in scene 0 and fills texA and texB from cwt0_2 and cwt0_3.
            // Other races use scene 1 with cwt0_0 and cwt0_1.
            if(0 == race)
            {
                ((Mesh)SceneManager.scenes[0].find(SceneManager.meshIds[0][1])).setRenderingEnable(false);
                ((Mesh)SceneManager.scenes[0].find(SceneManager.meshIds[race][2])).setRenderingEnable(true);
                loadTexture(texA, "cwt0_2");
                loadTexture(texB, "cwt0_3");
            } else
            {
                ((Mesh)SceneManager.scenes[1].find(SceneManager.meshIds[race][1])).setRenderingEnable(false);
                ((Mesh)SceneManager.scenes[1].find(SceneManager.meshIds[race][3])).setRenderingEnable(true);
                loadTexture(texA, "cwt0_0");
                loadTexture(texB, "cwt0_1");
            }
        }
        j = 0;
        for(; j < 7; j++)
        {
            skillUnlocked[j] = i[j + 80];
            skillProgress[j] = i[j + 80 + 7];
        }

        // Skill 0, level flag 0 and skillTable column 0 are forced on, whatever the record holds.
        skillUnlocked[0] = 1;
        j = 0;
        for(; j < 5; j++)
            levelFlags[j] = i[j + 80 + 7 + 7];

        levelFlags[0] = 1;
        exp = i[109];
        j = 0;
        // skillTable is static, so this replaces the race's row for every instance.
        for(; j < skillTable[race].length; j++)
            skillTable[race][j] = (short)i[j + 110];

        skillTable[race][0] = 1;
    }

    final int weaponCount()
    {
        // Counts filled slots. Gaps are allowed, so the count can be lower than the highest filled
        // index plus one.
        int i = 0;
        for(int j = 0; j < weapons.length; j++)
            if(null != weapons[j])
                i++;

        return i;
    }

    final void compactWeapons()
    {
        // Walking from the end, every slot above i is already packed, so one shift per gap closes
        // it, and activeWeapon moves with its weapon. For example, [A, null, B] with activeWeapon
        // 2 becomes [A, B, null] with activeWeapon 1.
        for(int i = weapons.length - 1; i >= 0; i--)
            if(null == weapons[i])
            {
                for(int k = i; k < weapons.length - 1; k++)
                {
                    weapons[k] = weapons[k + 1];
                    if(activeWeapon == k + 1)
                        activeWeapon = k;
                }

                // Slot 9 is the last of the ten slots and is cleared after each shift.
                weapons[9] = null;
            }

    }

    final void resetWeapons()
    {
        // Overwrites slot 0 with the default weapon and equips it, but leaves activeWeapon
        // unchanged.
        weapons[0] = Weapon.create(4, 0, race);
        currentWeapon = weapons[0];
        currentWeapon.bonuses = Weapon.computeBonuses(currentWeapon);
    }

    final boolean addWeapon(Weapon weapon)
    {
        // Places the weapon in the first empty slot. Returns false when all ten slots are filled.
        for(int i = 0; i < weapons.length; i++)
            if(null == weapons[i])
            {
                weapons[i] = weapon;
                return true;
            }

        return false;
    }

    final void resetAim()
    {
        // Puts the character at x 0 and z -10, keeps y, and pushes the matrix into transform.
        pose[3] = 0F;
        pose[11] = -10F;
        transform.set(pose);
    }

    final void loadImages()
    {
        // Creates the images once, keyed on images[0]: one RGB 64 by 64 and three RGBA 32 by 32,
        // as Image2D formats 99 and 100. images[4] is not created here.
        if(images[0] == null)
        {
            images[0] = new Image2D(99, 64, 64);
            images[1] = new Image2D(100, 32, 32);
            images[2] = new Image2D(100, 32, 32);
            images[3] = new Image2D(100, 32, 32);
        }
    }

    final boolean isReady()
    {
        // Ready only when lockTimer has reached 0.
        if(lockTimer == 0)
            return true;
        else
            return false;
    }

    final boolean tryCharge()
    {
        // The cost starts at chargeMax. Item 4 takes off scaleBonus[3] tenths and item 11 halves
        // the result, so 100*(10-2)/10 = 80, then 40. charge > cost - 1 means charge must be at
        // least the cost.
        int cost = chargeMax;
        if(((Item)game.player.items[4]).enabled == 1)
            cost = cost * (10 - game.player.scaleBonus[3]) / 10;
        if(((Item)game.player.items[11]).enabled == 1)
            cost /= 2;
        if(charge > cost - 1)
        {
            charge -= cost;
            return true;
        } else
        {
            return false;
        }
    }

    final void loadTextures()
    {
        // Race 1 gets four prefixes and the others three. The loop runs over meshIds[typeId], so
        // that row must not be longer than the prefix list. Each name is the prefix plus typeId,
        // such as ct_0.
        if(race == 1)
            texPrefixes = (new String[] {
                "ct_", "cwt_", "ctt_", "cwt0_"
            });
        else
            texPrefixes = (new String[] {
                "ct_", "cwt_", "cwt0_"
            });
        for(int i = 0; i < SceneManager.meshIds[typeId].length; i++)
        {
            // These images come from loadImages and stay null until it has run.
            Image2D image2d = images[i];
            String name = (new StringBuffer()).append(texPrefixes[i]).append(typeId).toString();
            SceneManager.applyTexture((Mesh)SceneManager.scenes[typeId].find(SceneManager.meshIds[typeId][i]), image2d, name, 0, 162, true, 0, true);
        }

        SceneManager.scenes[typeId].setRenderingEnable(true);
    }

    // Copies the image's ARGB pixels into the texture in the texture's own format.
    static void loadTexture(Image2D image2d, String name)
    {
        // Pixels arrive as 0xAARRGGBB: <<8>>24 yields red, <<16>>24 green, the low byte blue and
        // >>24 alpha. For example, 0x80FF4020 gives the bytes FF, 40, 20 and 80.
        Image image = Utils.loadImage(name);
        int format = image2d.getFormat();
        int pixels[] = new int[image.getWidth() * image.getHeight()];
        int width = image.getWidth();
        int height = image.getHeight();
        image.getRGB(pixels, 0, width, 0, 0, width, height);
        byte data[] = null;
        // Format 99 (RGB) packs three bytes per pixel, and 100 (RGBA) and 96 pack four. For any
        // other format, data is still null when passed to set.
        if(format == 99)
        {
            data = new byte[pixels.length * 3];
            for(int i = 0; i < pixels.length; i++)
            {
                data[i * 3] = (byte)(pixels[i] << 8 >> 24);
                data[i * 3 + 1] = (byte)(pixels[i] << 16 >> 24);
                data[i * 3 + 2] = (byte)pixels[i];
            }

        } else
        if(format == 100)
        {
            data = new byte[pixels.length << 2];
            for(int j = 0; j < pixels.length; j++)
            {
                data[j << 2] = (byte)(pixels[j] << 8 >> 24);
                data[(j << 2) + 1] = (byte)(pixels[j] << 16 >> 24);
                data[(j << 2) + 2] = (byte)pixels[j];
                data[(j << 2) + 3] = (byte)(pixels[j] >> 24);
            }

        } else
        if(format == 96)
        {
            data = new byte[pixels.length << 2];
            for(int k = 0; k < pixels.length; k++)
            {
                data[k << 2] = (byte)(pixels[k] << 8 >> 24);
                data[(k << 2) + 1] = (byte)(pixels[k] << 16 >> 24);
                data[(k << 2) + 2] = (byte)pixels[k];
                data[(k << 2) + 3] = (byte)(pixels[k] >> 24);
            }

        }
        // Writes from 0,0 using the image's own size, so the image must fit within the texture's
        // dimensions.
        image2d.set(0, 0, width, height, data);
    }

    static int findIndex(int i, int values[])
    {
        // Returns the 1-based position of the first match, or -1 if there is none: findIndex(3,
        // {0,1,2,3}) gives 4.
        for(int j = 0; j < values.length; j++)
            if(values[j] == i)
                return j + 1;

        return -1;
    }

    final void tryDrop(int i)
    {
        // The session's skill id maps to a 1-based slot through skillIds[race]. Ids 0 to 5 give
        // slots 1 to 6, and any other id stops here.
        int slot = findIndex(game.session.getSkillId(), skillIds[race]);
        if(-1 == slot)
            return;
        // A skill that is already unlocked gets no more pieces.
        if(1 == skillUnlocked[slot])
            return;
        // Values listed for the race always grant a piece. Any other value rolls against
        // dropIds[2][slot]; slot 1, for example, has a 6 percent chance.
        if(-1 != findIndex(i, dropIds[race]))
            grantItem(slot);
        else
        if(RandomUtil.nextInt(100) < dropIds[2][slot])
            grantItem(slot);
    }

    private void grantItem(int i)
    {
        // The fifth piece adds the completion text, then progress resets to 0 and the skill is
        // marked unlocked. For example, progress 4 becomes 5, the message shows (5/5), and
        // progress ends at 0.
        skillProgress[i]++;
        String message;
        if(skillProgress[i] != 5)
            message = (new StringBuffer()).append("獲得").append(SkillBooks.itemNames[i]).append("(").append(skillProgress[i]).append("/").append(5).append(")").toString();
        else
            message = (new StringBuffer()).append("獲得").append(SkillBooks.itemNames[i]).append("(").append(skillProgress[i]).append("/").append(5).append(")").append(",獲得完整").append(SkillBooks.bookNames[i]).append("書").toString();
        MessageLog.addMessage(game.session.messages, message);
        if(skillProgress[i] == 5)
        {
            skillProgress[i] = 0;
            skillUnlocked[i] = 1;
        }
    }

    final int freeSlot()
    {
        // Returns the first empty slot index, or -1 when all ten slots are filled.
        for(int i = 0; i < weapons.length; i++)
            if(null == weapons[i])
                return i;

        return -1;
    }

    final void setMaxLevel(int i)
    {
        // Sets level to 30 whatever i is.
        level = 30;
    }

    /**
     * Unlike refreshStats, this also refills charge and resets hp.
     */
    final void refreshAll()
    {
        hp = getMaxHp();
        maxHp = hp;
        charge = chargeMax;
        attack = getAttack();
        defense = getDefense();
        critical = getCritical();
        regen = getRegen();
    }

    final void applyTimed(Actor other, Actor others[])
    {
        // Each index whose time in moveTable[0] equals the current frame moves the character by
        // moveTable[1] along the matrix's forward axis (entries 2 and 10).
        for(int i = 0; i < moveTable[0].length; i++)
            if(frame == moveTable[0][i])
            {
                int j = i;
                PlayerCharacter self = this;
                float step = moveTable[1][j];
                self.pose[3] += self.pose[2] * step;
                self.pose[11] += self.pose[10] * step;
                // The step is undone when z leaves -95..-5, x leaves -45..45, or tryMove refuses.
                // tryMove only runs when the position is inside the box.
                if(self.pose[11] < -95F || self.pose[11] > -5F || self.pose[3] < -45F || self.pose[3] > 45F || !self.tryMove(other, others))
                {
                    self.pose[3] -= self.pose[2] * step;
                    self.pose[11] -= self.pose[10] * step;
                }
            }

    }

    /**
     * Same bounded move as applyTimed, with a step given by the caller.
     */
    final void moveBy(Actor other, Actor others[], float step)
    {
        pose[3] += pose[2] * step;
        pose[11] += pose[10] * step;
        if(pose[11] < -95F || pose[11] > -5F || pose[3] < -45F || pose[3] > 45F || !tryMove(other, others))
        {
            pose[3] -= pose[2] * step;
            pose[11] -= pose[10] * step;
        }
    }

    final void moveStep(Actor other, Actor others[], int i)
    {
        // Steps 5 units backwards along the forward axis, with the same bounds and tryMove check.
        pose[3] -= pose[2] * 5;
        pose[11] -= pose[10] * 5;
        if(pose[11] < -95F || pose[11] > -5F || pose[3] < -45F || pose[3] > 45F || !tryMove(other, others))
        {
            pose[3] += pose[2] * 5;
            pose[11] += pose[10] * 5;
        }
    }

    final void updateAi()
    {
        // State 14 skips the timer, hp and animate handling and only plays the race frame list
        // further down.
        if(14 != state)
        {
            PlayerCharacter self = this;
            // timer counts up while it is not -1 and returns to -1 at timerLimit.
            if(timer > -1)
                self.timer++;
            if(self.timer == timerLimit)
                self.timer = -1;
            if(hp > 0)
            {
                if(frame < animTable[state][1])
                {
                    // Holding key 8 freezes the frame at animTable[5][0] + 3.
                    if(!Input.isKeyDown(8) || frame != animTable[5][0] + 3)
                        frame++;
                    if(state == 1 && !Input.isKeyDown(4) && !Input.isKeyDown(16) && !Input.isKeyDown(64) && !Input.isKeyDown(256) && frame == 6)
                    {
                        // keys are polled here but nothing follows
                    }
                } else
                {
                    PlayerCharacter owner = this;
                    // When the frame reaches animTable[state][1], the end frame, every session
                    // monster is marked expired, and then the next state is chosen.
                    for(int i = 0; i < owner.game.session.monsters.length; i++)
                        if(null != owner.game.session.monsters[i])
                            owner.game.session.monsters[i].expired = true;

                    // States 15 and 16 chain onward only when their pending flag is set, and the
                    // flag is then cleared. State 1 repeats while any of keys 4, 16, 64 or 256 is
                    // down, states 3 and 12 move to 4, and all other states return to 0.
                    if(state == 15 && pending15 != 0)
                    {
                        setState((short)16);
                        pending15 = 0;
                    } else
                    if(state == 16 && pending16 != 0)
                    {
                        setState((short)17);
                        pending16 = 0;
                    } else
                    if(state == 1)
                    {
                        if(!Input.isKeyDown(4) && !Input.isKeyDown(16) && !Input.isKeyDown(64) && !Input.isKeyDown(256))
                            setState((short)0);
                        else
                            setState((short)1);
                    } else
                    if(3 != state && 12 != state)
                        setState((short)0);
                    else
                        setState((short)4);
                }
            } else
            {
                // With hp at 0 or below, the character enters state 3. It goes to state 10 when
                // the frame reaches the end of state 3 or 12.
                frame++;
                if(state != 3 && state != 12 && state != 10)
                {
                    setState((short)3);
                } else
                if(frame == animTable[3][1] || frame == animTable[12][1])
                {
                    setState((short)10);
                }
            }
            animate();
            return;
        }
        // At the last frame of the race's list, state 14 ends in state 0.
        if(frame == animFrames[race].length - 1)
        {
            setState((short)0);
            return;
        }
        frame++;
    }

    /**
     * Static, so shared by all instances: one row per race, where 1 marks an unlocked column. load
     * overwrites the row, firstFree reads it and unlockSkill sets entries.
     */
    static short skillTable[][] = {
        {
            1, 0, 0, 0, 0, 0, 0, 0, 0, 0
        }, {
            1, 0, 0, 0, 0, 0, 0, 0, 0, 0
        }
    };
    /**
     * Number of calls left before update may level again. Each level-up sets it to 8, and
     * tickCooldown lowers it.
     */
    private int cooldown;
    int exp;
    int animFrames[][];
    int skillUnlocked[];
    int skillProgress[];
    int levelFlags[];
    /**
     * A nonzero value continues from state 15 into 16 (pending15) or from 16 into 17 (pending16)
     * when the animation ends. The flag is cleared once used.
     */
    short pending15;
    short pending16;
    int extraHp;
    int extraAttack;
    int extraDefense;
    int activeWeapon;
    Loader loader;
    Weapon weapons[];
    private byte levelThresholds[];
    private int levelUpCount;
    int skillSlot;
    boolean canSkillUp;
    private int baseValues[];
    private int groups[][];
    /**
     * -1 lets update level up, and update sets it to 0 on each level-up.
     */
    int levelUpPhase;
    float camPos[];
    private int hpScale;
    int scaleBonus[];
    /**
     * The full charge value. refreshAll restores charge to it, and tryCharge uses it as the base
     * cost.
     */
    short chargeMax;
    private Image2D images[];
    private String texPrefixes[];
    Image2D texA;
    Image2D texB;
    final int skillIds[][];
    private int dropIds[][];
    byte byteFlags[];
    boolean isLocked;
    int money;
    int lockTimer;
    int rolls[];
    int rollIndex;

}
