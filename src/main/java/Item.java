/**
 * Builds an item record from three parallel static tables of 23 entries each: names, buy prices
 * and sell prices. createItem copies the entries at index i and stores j as the enabled flag, so i
 * must be 0 to 22 or the table read throws.
 */
public class Item
{

    static Item createItem(int i, int j)
    {
        Item item = new Item();
        item.type = i;
        item.name = itemNames[i];
        item.buyPrice = buyPrices[i];
        item.sellPrice = sellPrices[i];
        item.enabled = j;
        return item;
    }

    int type = -1;
    String name = null;
    int buyPrice = -1;
    int sellPrice = -1;
    /**
     * PlayerCharacter's stat and charge code counts an item as active only when this is exactly 1.
     */
    int enabled = 0;
    static String itemNames[] = {
        "\u9041\u7532\u66F8", "\u70C8\u9152", "\u81D8\u8089", "\u71D2\u96DE", "\u8FA3\u6912", "\u8D64\u9285", "\u7CBE\u9435", "\u70CF\u91D1", "\u91D1\u584A", "\u77F3\u584A", 
        "\u751F\u547D\u98FE\u54C1", "\u7121\u96D9\u98FE\u54C1", "\u6B98\u66B4\u98FE\u54C1", "\u6230\u795E\u98FE\u54C1", "\u8B77\u4F51\u98FE\u54C1", "\u81E5\u9F8D\u6247", "\u771F\u4E7E\u5764\u6247", "\u771F\u7121\u6975\u6247", "\u771F\u81E5\u9F8D\u6247", "\u9738\u738B\u69CD", 
        "\u771F\u7FD4\u9CF3\u69CD", "\u771F\u76E4\u9F8D\u69CD", "\u771F\u9738\u738B\u69CD"
    };
    private static int buyPrices[] = {
        500, 300, 300, 300, 300, 0, 0, 0, 0, 0, 
        2000, 2000, 2000, 2000, 2000, 5000, 10000, 15000, 20000, 5000, 
        10000, 15000, 20000
    };
    private static int sellPrices[] = {
        0, 0, 0, 0, 0, 0, 0, 0, 300, 30, 
        0, 0, 0, 0, 0, 2000, 3000, 5000, 8000, 2000, 
        3000, 5000, 8000
    };
}
