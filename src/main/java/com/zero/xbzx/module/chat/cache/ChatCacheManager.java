/*
 * Process-wide singleton holding a group cache and an unread counter. GroupCache writes groups
 * through the greenDAO store and then tells each registered GroupDataCallback whether a group was
 * added, changed, loaded or removed. Callbacks are notified in registration order from a copy of
 * the list, so one may unregister itself while being notified. UnreadCounter answers counts by
 * group id.
 */
package com.zero.xbzx.module.chat.cache;

import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.common.db.DaoManager;
import com.zero.xbzx.greendao.gen.AoGroupDao;
import com.zero.xbzx.helper.GroupDbHelper;
import com.zero.xbzx.module.chat.manager.GroupDataCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The teacher's question groups and their unread counts as the chat keeps them; lists hear each change. */
public final class ChatCacheManager {
    private static final ChatCacheManager INSTANCE = new ChatCacheManager();
    private final GroupCache groupCache = new GroupCache();
    private final UnreadCounter unreadCounter = new UnreadCounter();

    public static ChatCacheManager getInstance() {
        return INSTANCE;
    }

    public GroupCache getGroupCache() {
        return groupCache;
    }

    public UnreadCounter getUnreadCounter() {
        return unreadCounter;
    }

    /** The stored groups; each change reaches the callbacks. */
    public static final class GroupCache {
        private final List<GroupDataCallback<AoGroup>> callbacks = new ArrayList<>();

        public void addCallback(GroupDataCallback<AoGroup> callback) {
            // The contains check stops one callback from being registered, and so notified, twice.
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }

        public void removeCallback(GroupDataCallback<AoGroup> callback) {
            callbacks.remove(callback);
        }

        /** Stores the group; unless silent, the lists hear it as added or changed. */
        public void update(AoGroup group, boolean silent) {
            if (group == null) {
                return;
            }
            // The lookup must come before saving: after GroupDbHelper.save the row would exist and
            // every group would count as changed.
            boolean known = DaoManager.getInstance().getDaoSession().getAoGroupDao().load(group.getGroupId()) != null;
            GroupDbHelper.save(group);
            // A silent update still saves the group; only the notification is skipped.
            if (silent) {
                return;
            }
            for (GroupDataCallback<AoGroup> callback : new ArrayList<>(callbacks)) {
                if (known) {
                    callback.onItemChanged(group);
                } else {
                    callback.onItemAdded(group);
                }
            }
        }

        /** Groups the server sent, already stored: the lists hear them as loaded. */
        public void loaded(List<AoGroup> groups) {
            for (GroupDataCallback<AoGroup> callback : new ArrayList<>(callbacks)) {
                callback.onDataLoaded(groups);
            }
        }

        public void remove(String groupId) {
            AoGroupDao dao = DaoManager.getInstance().getDaoSession().getAoGroupDao();
            // A null id, or an id with no stored row, returns without notifying any callback.
            AoGroup group = groupId == null ? null : dao.load(groupId);
            if (group == null) {
                return;
            }
            // Callbacks receive the group as it was loaded before deletion.
            dao.delete(group);
            for (GroupDataCallback<AoGroup> callback : new ArrayList<>(callbacks)) {
                callback.onItemRemoved(group);
            }
        }
    }

    /** Unread messages by group. */
    public static final class UnreadCounter {
        private final Map<String, Integer> counts = new HashMap<>();

        public int getUnreadCount(String groupId) {
            // A group with no entry counts as 0.
            Integer count = counts.get(groupId);
            return count == null ? 0 : count;
        }
    }
}
