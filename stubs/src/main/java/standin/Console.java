// The stand-in server's console: loads the plug-in from plugin.yml in the current folder, with one
// world and one player, and reads the lines the README lists until stop or end of input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Map;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.plugin.java.JavaPlugin;

public final class Console {
    private static final String USAGE = "lines: /voxatimber ARGS | tab /voxatimber ARGS | set X Y Z MATERIAL | place X Y Z MATERIAL"
            + " | break X Y Z | hold MATERIAL [DAMAGE [UNBREAKING]] | sneak on|off | mode survival|creative"
            + " | perm NODE on|off | claim X1 Z1 X2 Z2 | tick N | show | quit | stop";

    private final Server server = new Server(new File("."));
    private final World world = new World("world");
    private final Player player = new Player(server, "player");
    private VoxaClaims claims;

    public static void main(String[] args) throws Exception {
        new Console().run();
    }

    private void run() throws Exception {
        player.setOp(true);
        JavaPlugin plugin = server.loadPlugin();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        int shown = 0;
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                handle(line.trim(), line.trim().split("\\s+"));
            } catch (RuntimeException exception) {
                System.out.println(USAGE);
            }
            for (; shown < player.messages().size(); shown++) {
                System.out.println("[to player] " + player.messages().get(shown));
            }
        }
        server.disable(plugin);
    }

    private void handle(String line, String[] w) {
        switch (w[0]) {
            case "/voxatimber" -> server.dispatchCommand(player, line.substring(1));
            case "tab" -> System.out.println(server.tabComplete(player, line.substring(line.indexOf('/') + 1)));
            case "set" -> block(w).setType(Material.valueOf(w[4]), false);
            case "place" -> System.out.println(server.placeBlock(player, block(w), Material.valueOf(w[4])) ? "placed" : "place cancelled");
            case "break" -> System.out.println(server.breakBlock(player, block(w)) ? "broke" : "break cancelled");
            case "hold" -> hold(w);
            case "sneak" -> player.setSneaking(on(w[1]));
            case "mode" -> player.setGameMode(GameMode.valueOf(w[1].toUpperCase()));
            case "perm" -> player.setPermission(w[1], on(w[2]));
            case "claim" -> claim(w);
            case "tick" -> server.getScheduler().tick(Integer.parseInt(w[1]));
            case "show" -> show();
            case "quit" -> server.quit(player);
            default -> throw new IllegalArgumentException(line);
        }
    }

    private Block block(String[] w) {
        return world.getBlockAt(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
    }

    private static boolean on(String value) {
        if (!value.equals("on") && !value.equals("off")) {
            throw new IllegalArgumentException(value);
        }
        return value.equals("on");
    }

    private void hold(String[] w) {
        ItemStack item = new ItemStack(Material.valueOf(w[1]));
        if (w.length > 2) {
            Damageable meta = (Damageable) item.getItemMeta();
            meta.setDamage(Integer.parseInt(w[2]));
            item.setItemMeta(meta);
        }
        if (w.length > 3) {
            item.addEnchantment(Enchantment.UNBREAKING, Integer.parseInt(w[3]));
        }
        player.getInventory().setItem(player.getInventory().getHeldItemSlot(), item);
    }

    private void claim(String[] w) {
        if (claims == null) {
            claims = new VoxaClaims();
            server.enable(claims, "VoxaClaims", Map.of());
        }
        claims.claim(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
    }

    private void show() {
        world.blocks().forEach((position, data) -> System.out.println("block " + position + " " + data));
        System.out.println("drops " + world.drops().stream().map(ItemStack::getType).toList());
        ItemStack held = player.getInventory().getItemInMainHand();
        System.out.println("held " + held.getType() + (held.getItemMeta() instanceof Damageable meta ? " damage " + meta.getDamage() : ""));
        System.out.println("particles " + world.particles() + ", sounds " + world.sounds());
    }
}
