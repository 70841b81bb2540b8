/*
 * Process-wide singleton that rebuilds ImageEffect instances from EffectAction records and runs
 * them on a bitmap or an image file. Effect classes are registered under the name their own
 * getName() returns. Both entry points first reduce all resize actions to one and strip them from
 * the caller's list. They apply that resize first and then the remaining actions in list order.
 */
package tieba.baidu.com.tiebasharesdk.image.effect;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.List;

public class EffectManager {

    /**
     * Maps action name to effect class. It is filled only in the constructor, so later lookups
     * only read it.
     */
    private final HashMap<String, Class<? extends ImageEffect>> effectTypes = new HashMap<>();

    private static EffectManager instance = new EffectManager();

    public static EffectManager getInstance() {
        return instance;
    }

    /**
     * Only these three names resolve. An action with any other name is silently skipped.
     */
    private EffectManager() {
        registerEffect(ResizeEffect.class);
        registerEffect(RoundCornerEffect.class);
        registerEffect(RotateEffect.class);
    }

    /**
     * A throwaway instance is created just to read its name, so each effect needs a public
     * no-argument constructor.
     */
    private void registerEffect(Class<? extends ImageEffect> clz) {
        ImageEffect effect = instantiate(clz);
        if (effect != null) {
            effectTypes.put(effect.getName(), clz);
        }
    }

    /**
     * Returns null after printing the stack trace if the class cannot be instantiated.
     */
    private ImageEffect instantiate(Class<? extends ImageEffect> clz) {
        try {
            return clz.newInstance();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the input unchanged when the bitmap is null or there are no actions. Otherwise the
     * result is the last effect's output, or null as soon as an intermediate bitmap is null.
     */
    public Bitmap applyEffects(Bitmap bitmap, boolean release, List<EffectAction> actions) {
        if (bitmap == null) {
            return bitmap;
        }
        if (actions == null || actions.isEmpty()) {
            return bitmap;
        }

        // 根据规则压缩
        ResizeEffect resizeEffect = null;
        // Resize runs first, on the largest image, so later effects work on the reduced bitmap.
        if (actions != null) {
            for (int i = 0; i < actions.size(); i++) {
                EffectAction action = actions.get(i);
                if (ResizeEffect.RESIZE_ACTION.equals(action.actionName)) {
                    ResizeEffect effect = (ResizeEffect) createFromAction(action);
                    // A later resize replaces the chosen one if either dimension is not larger.
                    // For example, with 800,600 held, 1000,500 wins because 500 <= 600.
                    if (resizeEffect == null
                            || effect.getWidth() <= resizeEffect.getWidth()
                            || effect.getHeight() <= resizeEffect.getHeight()) {
                        resizeEffect = effect;
                    }
                    // Removes the entry from the caller's list, and i-- keeps the next element
                    // from being skipped. The list must therefore be mutable, and it no longer
                    // contains resize actions after this call.
                    actions.remove(i);
                    i--;
                }
            }
        }

        Bitmap temp = bitmap;
        if (resizeEffect != null) {
            temp = resizeEffect.apply(bitmap, release);
        }

        // Unknown action names produce a null effect and are skipped.
        if (actions != null) {
            for (int i = 0; i < actions.size(); i++) {
                EffectAction action = actions.get(i);
                ImageEffect effect = createFromAction(action);
                if (effect == null) {
                    continue;
                }
                if (temp == null) {
                    return null;
                } else {
                    temp = effect.apply(temp, release);
                }
            }
        }
        return temp;
    }

    /**
     * Unlike applyEffects, this returns null when there are no actions, because nothing decodes
     * the file in that case.
     */
    public Bitmap decodeEffects(String imagePath, List<EffectAction> actions) {
        if (actions == null || actions.isEmpty()) {
            return null;
        }
        Bitmap tmp = null;

        // 根据规则压缩
        ResizeEffect resizeEffect = null;
        if (actions != null) {
            for (int i = 0; i < actions.size(); i++) {
                EffectAction action = actions.get(i);
                if (ResizeEffect.RESIZE_ACTION.equals(action.actionName)) {
                    ResizeEffect effect = (ResizeEffect) createFromAction(action);
                    if (resizeEffect == null
                            || effect.getWidth() <= resizeEffect.getWidth()
                            || effect.getHeight() <= resizeEffect.getHeight()) {
                        resizeEffect = effect;
                    }
                    actions.remove(i);
                    i--;
                }
            }
        }

        // A resize lets the file be decoded straight to the target size.
        if (resizeEffect != null) {
            tmp = resizeEffect.applyFromPath(imagePath);
        }
        if (actions != null) {
            for (int i = 0; i < actions.size(); i++) {
                EffectAction action = actions.get(i);
                ImageEffect effect = createFromAction(action);
                if (effect != null) {
                    // The first effect that has no bitmap loads from the path itself. Later
                    // effects transform that bitmap with release set to true.
                    if (tmp == null) {
                        tmp = effect.applyFromPath(imagePath);
                    } else {
                        tmp = effect.apply(tmp, true);
                    }
                }
            }
        }
        return tmp;
    }

    /**
     * Builds a fresh effect each time, so parameters parsed from one action never leak into
     * another.
     */
    protected ImageEffect createFromAction(EffectAction action) {
        Class<? extends ImageEffect> clz = effectTypes.get(action.actionName);
        if (clz == null) {
            return null;
        }
        ImageEffect effect = instantiate(clz);
        if (effect == null) {
            return null;
        }
        effect.parseParam(action.actionParam);
        return effect;
    }
}
