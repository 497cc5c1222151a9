package registry;

import java.util.HashMap;

/**
 * 已知游戏，按包名
 */
public final class GameRegistry {
    public static final HashMap<String, Object> gameMap = new HashMap<>();
}
