/*
 * Groups several helpers that share three untyped slots, primary, secondary and tertiary, whose
 * roles are set by the constructor or setter a caller uses. One role keeps three parallel lists
 * sorted by two numeric keys, and another decodes, scales, caches and returns game images by
 * integer alias. Another builds a work request and then resets its own id and spec for the next
 * build. Others read, insert and delete SystemIdInfo rows through a database, post lifecycle
 * events to a handler, run tasks on an executor, and pass video lifecycle callbacks to a
 * controller under a lock. Each method casts the slots to the types it needs, so an instance only
 * works for the role its slots were filled for.
 */
package app.work;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.work.OverwritingInputMerger;

import app.adclient.VideoCallbacksWrapper;
import app.adclient.VideoControllerApi;
import app.ads.AdLogger;
import app.ads.ClientInfo;
import app.db.Database;
import app.db.RoomQuery;
import app.db.SharedStatement;
import app.dispatch.DispatchRunnable;
import app.exec.BackgroundExecutor;
import app.model.SystemIdDeleteStatement;
import app.model.SystemIdInfo;
import app.model.SystemIdInfoInserter;
import app.model.WorkSpec;
import app.sqlite.SqlStatement;
import app.task.TaskExecutor;
import app.ui.ViewScale;
import app.util.CursorUtils;

import com.game.core.GameBean;
import com.game.wifibigtwo.R;
import com.google.android.gms.internal.ads.nm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentSkipListMap;

public final class MultiTaskHelper implements TaskExecutor {
    /**
     * The slots are public, so they can be set from outside as well as by the constructors, and
     * build, observe and the video setters overwrite them as they run.
     */
    public Object primary;
    public Object secondary;
    public Object tertiary;


    /**
     * Keeps the context, its package name and the loader's version in the three slots.
     */
    public MultiTaskHelper(Context context, ClientInfo loader) {
        this.primary = context;
        this.secondary = context.getPackageName();
        this.tertiary = loader.version;
    }

    /**
     * Stores the three collaborators unchanged, for the roles whose parts the caller supplies: for
     * example, a Database with a SystemIdInfoInserter or a SystemIdDeleteStatement, a
     * LifecycleRegistry with a Handler, or a drawable cache with a GameBean and a ViewScale.
     */
    public MultiTaskHelper(Object primary, Object secondary, Object tertiary) {
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    /**
     * Prepares builder state for build: a random UUID as the id, a WorkSpec keyed by that id's
     * string and the worker class name, and a tag set that holds the class name.
     */
    public MultiTaskHelper(Class item) {
        tertiary = new HashSet<>();
        primary = UUID.randomUUID();
        secondary = new WorkSpec(((UUID) primary).toString(), item.getName());
        // The tag is the fully qualified name from getName, not the simple name.
        String simpleName = item.getName();
        ((HashSet) tertiary).add(simpleName);
        ((WorkSpec) secondary).inputMergerClassName = OverwritingInputMerger.class.getName();
    }

    /**
     * Leaves all three slots null until something assigns them.
     */
    public MultiTaskHelper() {
    }

    /**
     * Chooses the slot layout from the mode number; only modes 5 and 8 differ from the default.
     */
    public MultiTaskHelper(int debugPrintMode) {
        switch (debugPrintMode) {
            // Any mode other than 5 or 8 gets two empty immutable lists; Collections.emptyList
            // rejects add, so insertSorted would throw on such an instance.
            default:
                primary = Collections.emptyList();
                secondary = Collections.emptyList();
                break;
            // Only primary is set, to a plain Object that the synchronized video methods can lock
            // on; secondary and tertiary stay null.
            case 5:
                primary = new Object();
                break;
            // Three mutable lists, the layout insertSorted needs: components in primary, runIds in
            // secondary, playerIds in tertiary.
            case 8:
                primary = new ArrayList();
                secondary = new ArrayList();
                tertiary = new ArrayList();
                break;
        }
    }

    // Keeps the lists ordered by (playerId, runId); equal keys go after existing entries
    public void insertSorted(String component, double playerId, double runId) {
        // A linear scan for the first slot whose key is greater. It relies on all three lists
        // having the same length, because the loop bound comes from primary alone while the keys
        // are read from the other two.
        int index = 0;

        while (true) {
            if (index >= ((ArrayList)this.primary).size()) {
                break;
            }

            // The casts unbox the stored Double values; the autoboxed doubles added below keep
            // that true for entries inserted here.
            double primaryKey = (double) ((ArrayList)this.tertiary).get(index);
            double secondaryKey = (double) ((ArrayList)this.secondary).get(index);
            // Example: with keys (1,5) and (2,0), inserting (1,5) passes index 0 because 1 is not
            // below 1 and 5 is not below 5, then stops at index 1 because 1 < 2. The new entry
            // lands at index 1, just after the equal one.
            if (playerId < primaryKey || primaryKey == playerId && runId < secondaryKey) {
                break;
            }

            ++index;
        }

        ((ArrayList)this.primary).add(index, component);
        ((ArrayList)this.tertiary).add(index, playerId);
        ((ArrayList)this.secondary).add(index, runId);
    }

    /**
     * Requires primary to be a BackgroundExecutor, otherwise the cast throws ClassCastException.
     */
    public void executeOnPool(Runnable task) {
        ((BackgroundExecutor) this.primary).execute(task);
    }

    /**
     * Returns the cached image for an alias, or decodes one from resources, scales it by the
     * ViewScale in tertiary, caches it and returns it. The cache is the ConcurrentSkipListMap in
     * primary and the resources come from the GameBean in secondary. Two threads that miss on the
     * same alias at the same time each decode it, and the later put replaces the earlier one.
     */
    public Drawable loadDrawable(int alias) {
        ConcurrentSkipListMap<Integer, Drawable> cache = (ConcurrentSkipListMap<Integer, Drawable>) this.primary;

        // A hit skips all decoding, so each alias is decoded once until the map is cleared.
        Drawable source = cache.get(alias);
        if (source != null) {
            return source;
        }

        Bitmap sourceBitmap;
        Matrix m;
        ViewScale scale;
        // Most aliases only pick a resource; cases 130, 139 and 143 also build a custom matrix
        // before the scale is applied.
        switch (alias) {
            case 1:
                source = this.loadScaledDrawable(R.drawable.ground);
                break;
            case 2:
                source = this.loadScaledDrawable(R.raw.green);
                break;
            case 3:
                source = this.loadScaledDrawable(R.raw.logo);
                break;
            case 4:
                source = this.loadScaledDrawable(R.raw.icon_logo);
                break;
            case 5:
                source = this.loadScaledDrawable(R.raw.title);
                break;
            case 6:
                source = this.loadScaledDrawable(R.raw.lobby_card);
                break;
            case 7:
                source = this.loadScaledDrawable(R.raw.lobby_pass);
                break;
            case 8:
                source = this.loadScaledDrawable(R.raw.start);
                break;
            case 9:
                source = this.loadScaledDrawable(R.raw.fb);
                break;
            case 10:
                source = this.loadScaledDrawable(R.raw.youtube);
                break;
            case 11:
                source = this.loadScaledDrawable(R.raw.name);
                break;
            case 12:
                source = this.loadScaledDrawable(R.raw.create);
                break;
            case 13:
                source = this.loadScaledDrawable(R.raw.wifi);
                break;
            case 14:
                source = this.loadScaledDrawable(R.raw.question);
                break;
            case 15:
                source = this.loadScaledDrawable(R.raw.search);
                break;
            case 16:
                source = this.loadScaledDrawable(R.raw.book);
                break;
            case 17:
                source = this.loadScaledDrawable(R.raw.icon_book);
                break;
            case 18:
                source = this.loadScaledDrawable(R.raw.b_a01);
                break;
            case 19:
                source = this.loadScaledDrawable(R.raw.b_a02);
                break;
            case 20:
                source = this.loadScaledDrawable(R.raw.b_a03);
                break;
            case 21:
                source = this.loadScaledDrawable(R.raw.b_a04);
                break;
            case 22:
                source = this.loadScaledDrawable(R.raw.b_a05);
                break;
            case 23:
                source = this.loadScaledDrawable(R.raw.b_a06);
                break;
            case 24:
                source = this.loadScaledDrawable(R.raw.b_a07);
                break;
            case 25:
                source = this.loadScaledDrawable(R.raw.b_a08);
                break;
            case 26:
                source = this.loadScaledDrawable(R.raw.b_a09);
                break;
            case 27:
                source = this.loadScaledDrawable(R.raw.b_a10);
                break;
            case 28:
                source = this.loadScaledDrawable(R.raw.b_a11);
                break;
            case 29:
                source = this.loadScaledDrawable(R.raw.b_a12);
                break;
            case 30:
                source = this.loadScaledDrawable(R.raw.b_a13);
                break;
            case 31:
                source = this.loadScaledDrawable(R.raw.b_b01);
                break;
            case 32:
                source = this.loadScaledDrawable(R.raw.b_b02);
                break;
            case 33:
                source = this.loadScaledDrawable(R.raw.b_b03);
                break;
            case 34:
                source = this.loadScaledDrawable(R.raw.b_b04);
                break;
            case 35:
                source = this.loadScaledDrawable(R.raw.b_b05);
                break;
            case 36:
                source = this.loadScaledDrawable(R.raw.b_b06);
                break;
            case 37:
                source = this.loadScaledDrawable(R.raw.b_b07);
                break;
            case 38:
                source = this.loadScaledDrawable(R.raw.b_b08);
                break;
            case 39:
                source = this.loadScaledDrawable(R.raw.b_b09);
                break;
            case 40:
                source = this.loadScaledDrawable(R.raw.b_b10);
                break;
            case 41:
                source = this.loadScaledDrawable(R.raw.b_b11);
                break;
            case 42:
                source = this.loadScaledDrawable(R.raw.b_b12);
                break;
            case 43:
                source = this.loadScaledDrawable(R.raw.b_b13);
                break;
            case 44:
                source = this.loadScaledDrawable(R.raw.b_c01);
                break;
            case 45:
                source = this.loadScaledDrawable(R.raw.b_c02);
                break;
            case 46:
                source = this.loadScaledDrawable(R.raw.b_c03);
                break;
            case 47:
                source = this.loadScaledDrawable(R.raw.b_c04);
                break;
            case 48:
                source = this.loadScaledDrawable(R.raw.b_c05);
                break;
            case 49:
                source = this.loadScaledDrawable(R.raw.b_c06);
                break;
            case 50:
                source = this.loadScaledDrawable(R.raw.b_c07);
                break;
            case 51:
                source = this.loadScaledDrawable(R.raw.b_c08);
                break;
            case 52:
                source = this.loadScaledDrawable(R.raw.b_c09);
                break;
            case 53:
                source = this.loadScaledDrawable(R.raw.b_c10);
                break;
            case 54:
                source = this.loadScaledDrawable(R.raw.b_c11);
                break;
            case 55:
                source = this.loadScaledDrawable(R.raw.b_c12);
                break;
            case 56:
                source = this.loadScaledDrawable(R.raw.b_c13);
                break;
            case 57:
                source = this.loadScaledDrawable(R.raw.b_d01);
                break;
            case 58:
                source = this.loadScaledDrawable(R.raw.b_d02);
                break;
            case 59:
                source = this.loadScaledDrawable(R.raw.b_d03);
                break;
            case 60:
                source = this.loadScaledDrawable(R.raw.b_d04);
                break;
            case 61:
                source = this.loadScaledDrawable(R.raw.b_d05);
                break;
            case 62:
                source = this.loadScaledDrawable(R.raw.b_d06);
                break;
            case 63:
                source = this.loadScaledDrawable(R.raw.b_d07);
                break;
            case 64:
                source = this.loadScaledDrawable(R.raw.b_d08);
                break;
            case 65:
                source = this.loadScaledDrawable(R.raw.b_d09);
                break;
            case 66:
                source = this.loadScaledDrawable(R.raw.b_d10);
                break;
            case 67:
                source = this.loadScaledDrawable(R.raw.b_d11);
                break;
            case 68:
                source = this.loadScaledDrawable(R.raw.b_d12);
                break;
            case 69:
                source = this.loadScaledDrawable(R.raw.b_d13);
                break;
            case 70:
                source = this.loadScaledDrawable(R.raw.c_a01);
                break;
            case 71:
                source = this.loadScaledDrawable(R.raw.c_a02);
                break;
            case 72:
                source = this.loadScaledDrawable(R.raw.c_a03);
                break;
            case 73:
                source = this.loadScaledDrawable(R.raw.c_a04);
                break;
            case 74:
                source = this.loadScaledDrawable(R.raw.c_a05);
                break;
            case 75:
                source = this.loadScaledDrawable(R.raw.c_a06);
                break;
            case 76:
                source = this.loadScaledDrawable(R.raw.c_a07);
                break;
            case 77:
                source = this.loadScaledDrawable(R.raw.c_a08);
                break;
            case 78:
                source = this.loadScaledDrawable(R.raw.c_a09);
                break;
            case 79:
                source = this.loadScaledDrawable(R.raw.c_a10);
                break;
            case 80:
                source = this.loadScaledDrawable(R.raw.c_a11);
                break;
            case 81:
                source = this.loadScaledDrawable(R.raw.c_a12);
                break;
            case 82:
                source = this.loadScaledDrawable(R.raw.c_a13);
                break;
            case 83:
                source = this.loadScaledDrawable(R.raw.c_b01);
                break;
            case 84:
                source = this.loadScaledDrawable(R.raw.c_b02);
                break;
            case 85:
                source = this.loadScaledDrawable(R.raw.c_b03);
                break;
            case 86:
                source = this.loadScaledDrawable(R.raw.c_b04);
                break;
            case 87:
                source = this.loadScaledDrawable(R.raw.c_b05);
                break;
            case 88:
                source = this.loadScaledDrawable(R.raw.c_b06);
                break;
            case 89:
                source = this.loadScaledDrawable(R.raw.c_b07);
                break;
            case 90:
                source = this.loadScaledDrawable(R.raw.c_b08);
                break;
            case 91:
                source = this.loadScaledDrawable(R.raw.c_b09);
                break;
            case 92:
                source = this.loadScaledDrawable(R.raw.c_b10);
                break;
            case 93:
                source = this.loadScaledDrawable(R.raw.c_b11);
                break;
            case 94:
                source = this.loadScaledDrawable(R.raw.c_b12);
                break;
            case 95:
                source = this.loadScaledDrawable(R.raw.c_b13);
                break;
            case 96:
                source = this.loadScaledDrawable(R.raw.c_c01);
                break;
            case 97:
                source = this.loadScaledDrawable(R.raw.c_c02);
                break;
            case 98:
                source = this.loadScaledDrawable(R.raw.c_c03);
                break;
            case 99:
                source = this.loadScaledDrawable(R.raw.c_c04);
                break;
            case 100:
                source = this.loadScaledDrawable(R.raw.c_c05);
                break;
            case 101:
                source = this.loadScaledDrawable(R.raw.c_c06);
                break;
            case 102:
                source = this.loadScaledDrawable(R.raw.c_c07);
                break;
            case 103:
                source = this.loadScaledDrawable(R.raw.c_c08);
                break;
            case 104:
                source = this.loadScaledDrawable(R.raw.c_c09);
                break;
            case 105:
                source = this.loadScaledDrawable(R.raw.c_c10);
                break;
            case 106:
                source = this.loadScaledDrawable(R.raw.c_c11);
                break;
            case 107:
                source = this.loadScaledDrawable(R.raw.c_c12);
                break;
            case 108:
                source = this.loadScaledDrawable(R.raw.c_c13);
                break;
            case 109:
                source = this.loadScaledDrawable(R.raw.c_d01);
                break;
            case 110:
                source = this.loadScaledDrawable(R.raw.c_d02);
                break;
            case 111:
                source = this.loadScaledDrawable(R.raw.c_d03);
                break;
            case 112:
                source = this.loadScaledDrawable(R.raw.c_d04);
                break;
            case 113:
                source = this.loadScaledDrawable(R.raw.c_d05);
                break;
            case 114:
                source = this.loadScaledDrawable(R.raw.c_d06);
                break;
            case 115:
                source = this.loadScaledDrawable(R.raw.c_d07);
                break;
            case 116:
                source = this.loadScaledDrawable(R.raw.c_d08);
                break;
            case 117:
                source = this.loadScaledDrawable(R.raw.c_d09);
                break;
            case 118:
                source = this.loadScaledDrawable(R.raw.c_d10);
                break;
            case 119:
                source = this.loadScaledDrawable(R.raw.c_d11);
                break;
            case 120:
                source = this.loadScaledDrawable(R.raw.c_d12);
                break;
            case 121:
                source = this.loadScaledDrawable(R.raw.c_d13);
                break;
            case 122:
                source = this.loadScaledDrawable(R.raw.ai01);
                break;
            case 123:
                source = this.loadScaledDrawable(R.raw.ai02);
                break;
            case 124:
                source = this.loadScaledDrawable(R.raw.player01);
                break;
            case 125:
                source = this.loadScaledDrawable(R.raw.player02);
                break;
            case 126:
                source = this.loadScaledDrawable(R.raw.deck);
                break;
            case 127:
                source = this.loadScaledDrawable(R.raw.dark);
                break;
            case 128:
                source = this.loadScaledDrawable(R.raw.can);
                break;
            case 129:
                source = this.loadScaledDrawable(R.raw.back);
                break;
            // The matrix rotates by 90 degrees before scaling, so scaleX acts on the rotated
            // width, which is the source height. For example, a 100x200 bitmap becomes 200x100
            // after rotation, and a scaleX of 0.5 then makes it 100 wide.
            case 130:
                m = new Matrix();
                m.postRotate(90);
                scale = (ViewScale) this.tertiary;
                m.postScale(scale.scaleX, scale.scaleY);
                sourceBitmap = BitmapFactory.decodeResource(((GameBean) this.secondary).getResources(), R.raw.back);
                source = createDrawable(sourceBitmap, m);
                break;
            case 131:
                source = this.loadScaledDrawable(R.raw.icon_dragon);
                break;
            case 132:
                source = this.loadScaledDrawable(R.raw.icon_flush);
                break;
            case 133:
                source = this.loadScaledDrawable(R.raw.icon_four);
                break;
            case 134:
                source = this.loadScaledDrawable(R.raw.icon_house);
                break;
            case 135:
                source = this.loadScaledDrawable(R.raw.icon_pair);
                break;
            case 136:
                source = this.loadScaledDrawable(R.raw.icon_single);
                break;
            case 137:
                source = this.loadScaledDrawable(R.raw.icon_straight);
                break;
            case 138:
                source = this.loadScaledDrawable(R.raw.icon_hide);
                break;
            // preScale(-1, 1) mirrors the icon left to right before the scale, giving a flipped
            // copy of the alias 138 image.
            case 139:
                m = new Matrix();
                m.preScale(-1, 1);
                scale = (ViewScale) this.tertiary;
                m.postScale(scale.scaleX, scale.scaleY);
                sourceBitmap = BitmapFactory.decodeResource(((GameBean) this.secondary).getResources(), R.raw.icon_hide);
                source = createDrawable(sourceBitmap, m);
                break;
            case 140:
                source = this.loadScaledDrawable(R.raw.game_ok);
                break;
            case 141:
                source = this.loadScaledDrawable(R.raw.game_pass);
                break;
            case 142:
                source = this.loadScaledDrawable(R.raw.right);
                break;
            // The same mirror as case 139, applied to the image used for alias 142.
            case 143:
                m = new Matrix();
                m.preScale(-1, 1);
                scale = (ViewScale) this.tertiary;
                m.postScale(scale.scaleX, scale.scaleY);
                sourceBitmap = BitmapFactory.decodeResource(((GameBean) this.secondary).getResources(), R.raw.right);
                source = createDrawable(sourceBitmap, m);
                break;
            case 144:
                source = this.loadScaledDrawable(R.raw.pass01);
                break;
            case 145:
                source = this.loadScaledDrawable(R.raw.icon_red);
                break;
            case 146:
                source = this.loadScaledDrawable(R.raw.icon_blue);
                break;
            case 147:
                source = this.loadScaledDrawable(R.raw.game_skip);
                break;
            case 148:
                source = this.loadScaledDrawable(R.raw.again);
                break;
            case 149:
                source = this.loadScaledDrawable(R.raw.point_frame);
                break;
            case 150:
                source = this.loadScaledDrawable(R.raw.cm_bg);
                break;
            case 151:
                source = this.loadScaledDrawable(R.raw.cm_talkie);
                break;
            case 152:
                source = this.loadScaledDrawable(R.raw.cm_photo);
                break;
            case 153:
                source = this.loadScaledDrawable(R.raw.cm_keyboard);
                break;
            case 154:
                source = this.loadScaledDrawable(R.raw.cm_webcam);
                break;
            case 155:
                source = this.loadScaledDrawable(R.raw.cm_camera);
                break;
            case 156:
                source = this.loadScaledDrawable(R.raw.cm_mouse);
                break;
            case 157:
                source = this.loadScaledDrawable(R.raw.cm_bingo);
                break;
            case 158:
                source = this.loadScaledDrawable(R.raw.cm_chat);
                break;
            case 162:
                source = this.loadScaledDrawable(R.raw.cm_bigtwo);
                break;
            case 164:
                source = this.loadScaledDrawable(R.raw.cm_avalon);
                break;
            case 165:
                source = this.loadScaledDrawable(R.raw.cm_mahjong);
                break;
            case 167:
                source = this.loadScaledDrawable(R.raw.cm_black);
                break;
            case 168:
                source = this.loadScaledDrawable(R.raw.cm_screen);
                break;
            // Aliases with no case, including the gaps such as 159 to 161, 163 and 166, get the
            // launcher icon, and it is cached under the alias that was asked for.
            default:
                source = this.loadScaledDrawable(R.mipmap.ic_launcher);
                break;
        }

        // Stored under the alias even for the default icon, so later lookups of an unknown alias
        // also hit the cache.
        cache.put(alias, source);
        return source;
    }

    /**
     * Applies the matrix to the whole source bitmap and wraps the result in a drawable tied to the
     * GameBean's resources.
     */
    public BitmapDrawable createDrawable(Bitmap sourceBitmap, Matrix m) {
        // The true argument turns on filtering, which smooths the scaled and rotated pixels.
        Bitmap newSource = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(),
                sourceBitmap.getHeight(), m, true);
        BitmapDrawable drawable = new BitmapDrawable(((GameBean) this.secondary).getResources(), newSource);

        // 當圖片有複製時
        if (sourceBitmap.hashCode() != newSource.hashCode()) {
            // Bitmap.createBitmap can hand back the source itself when the matrix changes nothing.
            // Recycling only when the hash codes differ keeps the drawable's own bitmap usable in
            // that case.
            sourceBitmap.recycle(); // 釋放原圖占用內存
        }

        return drawable;
    }

    /**
     * The plain path for most aliases: a matrix that only scales by the ViewScale in tertiary,
     * then a decode of the resource and createDrawable.
     */
    public BitmapDrawable loadScaledDrawable(int resource) {
        Matrix m = new Matrix();
        ViewScale scale = (ViewScale) this.tertiary;
        m.postScale(scale.scaleX, scale.scaleY);
        Bitmap sourceBitmap = BitmapFactory.decodeResource(((GameBean) this.secondary).getResources(), resource);
        return createDrawable(sourceBitmap, m);
    }

    /**
     * Looks up the single SystemIdInfo row for a work spec id and returns null when there is none.
     * It needs a Database in primary.
     */
    public SystemIdInfo getSystemIdInfo(String workSpecId) {
        String sql = "SELECT `SystemIdInfo`.`work_spec_id` AS `work_spec_id`, `SystemIdInfo`.`system_id` AS `system_id` FROM SystemIdInfo WHERE work_spec_id=?";
        RoomQuery statement = RoomQuery.acquire(1, sql);
        // A null id is bound as SQL NULL. Because work_spec_id=NULL never matches, that case
        // returns null.
        if (workSpecId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, workSpecId);
        }

        Database roomDatabase = (Database) this.primary;
        // Called before the query runs, so a call from the main thread is stopped before any
        // database access.
        roomDatabase.assertNotMainThread();
        Cursor query = roomDatabase.query(statement);
        try {
            int columnIndexWorkSpecId = CursorUtils.getColumnIndex(query, "work_spec_id");
            int columnIndexSystemId = CursorUtils.getColumnIndex(query, "system_id");
            SystemIdInfo info = null;
            // Only the first row is read; any further rows with the same id are ignored.
            if (query.moveToFirst()) {
                info = new SystemIdInfo(query.getString(columnIndexWorkSpecId), query.getInt(columnIndexSystemId));
            }
            return info;
        } finally {
            // The finally block runs on success and on exception, so the cursor is always closed
            // and the acquired RoomQuery always released.
            query.close();
            statement.release();
        }
    }

    /**
     * Inserts one SystemIdInfo row inside a transaction. It needs a Database in primary and a
     * SystemIdInfoInserter in secondary.
     */
    public void insertSystemIdInfo(SystemIdInfo systemId) {
        Database roomDatabase = (Database) this.primary;
        roomDatabase.assertNotMainThread();
        roomDatabase.beginTransaction();
        try {
            ((SystemIdInfoInserter) this.secondary).insert(systemId);
            // Reached only if insert returns normally. If insert throws, the transaction ends in
            // finally without being marked successful.
            roomDatabase.setTransactionSuccessful();
        } finally {
            roomDatabase.endTransaction();
        }
    }

    // Runs any pending dispatch immediately, then queues the new one ahead of everything else
    public void observe(Lifecycle.Event event) {
        // tertiary holds the runnable from the previous call, or null on the first call; it is run
        // directly instead of waiting for its turn in the queue.
        DispatchRunnable dispatchRunnable = ((DispatchRunnable) this.tertiary);
        if (dispatchRunnable != null) {
            dispatchRunnable.run();
        }
        // The new runnable is kept in tertiary so the next call can run it first. Posting it at
        // the front of the handler's queue puts it ahead of messages already waiting there.
        dispatchRunnable = new DispatchRunnable(((LifecycleRegistry) this.primary), event);
        this.tertiary = dispatchRunnable;
        ((Handler) this.secondary).postAtFrontOfQueue(dispatchRunnable);
    }

    // Builds the request, then gives the builder a fresh id and a copy of the spec
    public WorkRequest build() {
        // The request takes the current id, spec and tag set as they are, so it holds the same
        // spec object the builder had up to this point.
        UUID id = (UUID) this.primary;
        WorkSpec workSpec = (WorkSpec) this.secondary;
        HashSet tags = (HashSet) this.tertiary;
        WorkRequest newRequest = new WorkRequest();
        newRequest.id = id;
        newRequest.workSpec = workSpec;
        newRequest.tags = tags;

        // Validation
        Constraints constraints = workSpec.constraints;
        // Content URI triggers only count from API 24 onward, and device idle only from API 23
        // onward.
        boolean hasContentTriggers = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && constraints.contentUriTriggers.triggers.size() > 0;

        // Any of these four constraints counts against an expedited request; network and storage
        // requirements are left out of this check.
        boolean hasSpecialConstraintsRequiringExpedited =
                hasContentTriggers
                || constraints.requiresBatteryNotLow
                || constraints.requiresCharging
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && constraints.requiresDeviceIdle);

        // Example: an expedited spec with requiresCharging set throws here before the builder's id
        // or spec is replaced, so the builder state is unchanged.
        if (((WorkSpec) this.secondary).expedited && hasSpecialConstraintsRequiringExpedited) {
            throw new IllegalArgumentException("Expedited jobs only support network and storage constraints");
        }

        // After the request is built, the builder gets a fresh id and a new spec, so later changes
        // through the builder do not touch the spec the returned request holds.
        this.primary = UUID.randomUUID();
        WorkSpec other = (WorkSpec) this.secondary;
        // Defaults are set first and then overwritten from the old spec, so each field listed
        // below ends up with the old spec's value.
        WorkSpec spec = new WorkSpec();
        spec.state = 1;
        spec.output = spec.input = WorkData.EMPTY;
        spec.constraints = Constraints.NONE;
        spec.backoffPolicy = 1;
        spec.backoffDelayDuration = 30000L;
        spec.scheduleRequestedAt = -1L;
        spec.outOfQuotaPolicy = 1;
        spec.id = other.id;
        spec.workerClassName = other.workerClassName;
        spec.state = other.state;
        spec.inputMergerClassName = other.inputMergerClassName;
        // Input and output are each wrapped in a new WorkData built from the old spec's values
        // instead of reusing the same objects.
        spec.input = new WorkData(other.input);
        spec.output = new WorkData(other.output);
        spec.initialDelay = other.initialDelay;
        spec.intervalDuration = other.intervalDuration;
        spec.flexDuration = other.flexDuration;
        Constraints otherConstraints = other.constraints;
        // New Constraints built with defaults and then filled from the old spec;
        // contentUriTriggers is first set to a new instance and then replaced by the old spec's
        // object.
        Constraints constraintsCopy = new Constraints(0);
        constraintsCopy.requiredNetworkType = 1;
        constraintsCopy.triggerContentUpdateDelay = -1L;
        constraintsCopy.triggerMaxContentDelay = -1L;
        constraintsCopy.contentUriTriggers = new ContentUriTriggers();
        constraintsCopy.requiresCharging = otherConstraints.requiresCharging;
        constraintsCopy.requiresDeviceIdle = otherConstraints.requiresDeviceIdle;
        constraintsCopy.requiredNetworkType = otherConstraints.requiredNetworkType;
        constraintsCopy.requiresBatteryNotLow = otherConstraints.requiresBatteryNotLow;
        constraintsCopy.requiresStorageNotLow = otherConstraints.requiresStorageNotLow;
        constraintsCopy.contentUriTriggers = otherConstraints.contentUriTriggers;
        spec.constraints = constraintsCopy;
        spec.runAttemptCount = other.runAttemptCount;
        spec.backoffPolicy = other.backoffPolicy;
        spec.backoffDelayDuration = other.backoffDelayDuration;
        spec.periodStartTime = other.periodStartTime;
        spec.minimumRetentionDuration = other.minimumRetentionDuration;
        spec.scheduleRequestedAt = other.scheduleRequestedAt;
        spec.expedited = other.expedited;
        spec.outOfQuotaPolicy = other.outOfQuotaPolicy;
        this.secondary = spec;
        // The copied spec keeps the old id until this line, which sets it to the string form of
        // the fresh UUID.
        spec.id = ((UUID) this.primary).toString();

        // The returned request holds the id, spec and tag set from before the reset above.
        return newRequest;
    }

    /**
     * Both video methods lock on primary, so it must be non-null before either is called.
     */
    public void setVideoController(VideoControllerApi controller) {
        synchronized (this.primary) {
            this.secondary = controller;
            nm callback = (nm)this.tertiary;
            if (callback != null) {
                // Applies a callback that was stored before any controller existed. Java monitors
                // are reentrant, so the nested method can take the same lock again.
                setVideoLifecycleCallback(callback);
            }
        }
    }

    /**
     * Stores the callback and passes it to the controller, if one is set. A null callback clears
     * the controller's callbacks by passing null.
     */
    public void setVideoLifecycleCallback(nm callback) {
        synchronized (this.primary) {
            // Stored even when no controller is present yet, so setVideoController can apply it
            // later.
            this.tertiary = callback;
            VideoControllerApi controller = (VideoControllerApi) this.secondary;
            if (controller == null) {
                return;
            }
            try {
                // The callback is wrapped in a VideoCallbacksWrapper before it is handed to the
                // controller.
                controller.setVideoLifecycleCallbacks(callback == null ? null : new VideoCallbacksWrapper(callback));
            } catch (RemoteException e) {
                // A RemoteException is logged and swallowed, so the caller never sees it, and the
                // callback stays stored in tertiary.
                AdLogger.log("Unable to call setVideoLifecycleCallbacks on video controller.", e);
            }
        }
    }

    /**
     * Deletes the rows for one work spec id. It needs a Database in primary and a
     * SystemIdDeleteStatement in tertiary.
     */
    public void deleteByWorkSpecId(String workSpecId) {
        Database roomDatabase = (Database) this.primary;
        roomDatabase.assertNotMainThread();
        SharedStatement deleteStatement = (SystemIdDeleteStatement) this.tertiary;
        // Borrows a compiled statement from the shared holder; it must be handed back through
        // release, which the finally block does.
        SqlStatement statement = deleteStatement.acquire();
        if (workSpecId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, workSpecId);
        }
        // Binding happens before the transaction starts, so only the execute step is inside it.
        roomDatabase.beginTransaction();
        try {
            statement.executeUpdateDelete();
            roomDatabase.setTransactionSuccessful();
        } finally {
            roomDatabase.endTransaction();
            // Released after endTransaction and on every path, so a failed delete still returns
            // the statement to the holder.
            deleteStatement.release(statement);
        }
    }
}
