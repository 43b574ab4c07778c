import javax.microedition.m3g.Transform;
import javax.microedition.m3g.World;

/**
 * What the player and the monsters share: stats, the pose in the arena and the animation state.
 */
class Actor
{

    Actor(Game game)
    {
        this.game = game;
        pose = (new float[] {
            1F, 0F, 0F, 0F, 0F, 1F, 0F, 0F, 0F, 0F, 
            1F, 0F, 0F, 0F, 0F, 1F
        });
        transform = new Transform();
        items = new Item[23];
        itemStates = new int[23];
        timer = -1;
    }

    final void setState(short s)
    {
        state = s;
        frame = animTable[s][0];
    }

    final void animate()
    {
        model.animate(frame);
    }

    /**
     * Returns false when this actor stands within reach of other or of any actor of others.
     */
    final boolean tryMove(Actor other, Actor others[])
    {
        if(isNear(other))
            return false;
        for(int i = 0; i < others.length; i++)
            if(null != others[i] && this != others[i] && isNear(others[i]))
                return false;

        return true;
    }

    private boolean isNear(Actor other)
    {
        float dx = pose[3] - other.pose[3];
        float dz = pose[11] - other.pose[11];
        return dx * dx + dz * dz < REACH * REACH;
    }

    final void setTitle(String title)
    {
        this.title = title;
    }

    private static final float REACH = 4F;
    Game game;
    int level;
    int race;
    int typeId;
    int originX;
    int originY;
    float pose[];
    Transform transform;
    Item items[];
    int itemStates[];
    Weapon currentWeapon;
    short baseStats[];
    int hp;
    int maxHp;
    int attack;
    int defense;
    int critical;
    int regen;
    int charge;
    int defenseScale;
    int attackScale;
    float scale;
    World model;
    short state;
    int frame;
    int timer;
    int timerLimit;
    boolean expired;
    String title;
    // First and last frame of each of the 18 states.
    static final int animTable[][] = {
        {
            0, 9
        }, {
            10, 19
        }, {
            20, 29
        }, {
            30, 39
        }, {
            40, 49
        }, {
            50, 59
        }, {
            60, 69
        }, {
            70, 79
        }, {
            80, 89
        }, {
            90, 99
        }, {
            100, 109
        }, {
            110, 119
        }, {
            120, 129
        }, {
            130, 139
        }, {
            140, 149
        }, {
            150, 159
        }, {
            160, 169
        }, {
            170, 179
        }
    };
    // The frames that move the actor along its facing, then the step taken at each.
    static final int moveTable[][] = {
        {
            12, 16
        }, {
            2, 2
        }
    };

}
