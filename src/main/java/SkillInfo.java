/**
 * One skill name per column of PlayerCharacter.skillTable.
 */
final class SkillInfo
{

    static String names[] = {
        "普攻", "聚氣", "冰刃", "烈陽", "陰風", "毒牙", "疾步", "鐵壁", "回春", "狂怒"
    };

}
