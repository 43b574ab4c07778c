/**
 * Names of the skill books 1 to 6: the pieces that enemies drop and the whole books.
 */
final class SkillBooks
{

    static String itemNames[] = {
        "", "烈火殘頁", "寒冰殘頁", "驚雷殘頁", "旋風殘頁", "落石殘頁", "毒霧殘頁"
    };
    static String bookNames[] = {
        "", "烈火", "寒冰", "驚雷", "旋風", "落石", "毒霧"
    };

}
