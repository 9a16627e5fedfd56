// Stand-in for the host: a player's food bar.
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;

    public void setFoodLevel(int foodLevel) { this.foodLevel = foodLevel; }
}
