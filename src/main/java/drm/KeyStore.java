/*
 * Looks up a key entry, an id string plus raw key bytes, by scheme UUID. SingleKeyStore answers
 * every UUID with one fixed entry, while MapKeyStore keeps a per-UUID map filled through putKey.
 * Both compare by value, so two stores holding equal entries are equal.
 */
package drm;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.google.android.exoplayer.util.Assertions;
import com.google.android.exoplayer.util.Util;

public interface KeyStore {
    public static final class KeyEntry {
        public final String keyId;
        public final byte[] keyData;

        /**
         * Rejects a null id or null key bytes through Assertions.checkNotNull, so equals and
         * hashCode never meet null fields.
         */
        public KeyEntry(String keyId, byte[] keyData)
        {
            this.keyId = Assertions.checkNotNull(keyId);
            this.keyData = Assertions.checkNotNull(keyData);
        }

        @Override
        public boolean equals(Object obj)
        {
            if (!(obj instanceof KeyEntry))
                return false;
            if (obj == this)
                return true;
            KeyEntry other = (KeyEntry) obj;
            // Key bytes are compared by content with Arrays.equals, so entries built from separate
            // but identical arrays are equal.
            return keyId.equals(other.keyId) && Arrays.equals(keyData, other.keyData);
        }

        @Override
        public int hashCode()
        {
            return keyId.hashCode() + 31 * Arrays.hashCode(keyData);
        }

    }

    public KeyStore.KeyEntry get(UUID uuid);

    public static final class SingleKeyStore implements KeyStore {

        private KeyStore.KeyEntry key;

        public SingleKeyStore(KeyStore.KeyEntry keyEntry)
        {
            key = keyEntry;
        }

        /**
         * Ignores the UUID: every lookup, even for null, returns the entry given to the
         * constructor.
         */
        @Override
        public KeyStore.KeyEntry get(UUID uuid)
        {
            return key;
        }

        @Override
        public boolean equals(Object obj)
        {
            // The exact class check means only another SingleKeyStore can be equal; the entries
            // themselves are compared with Util.areEqual.
            if ((obj == null) || (SingleKeyStore.class != obj.getClass()))
                return false;
            return Util.areEqual(key, ((KeyStore.SingleKeyStore)obj).key);
        }

        @Override
        public int hashCode()
        {
            return key.hashCode();
        }

    }

    public static final class MapKeyStore implements KeyStore {

        private final Map<UUID, KeyEntry> keys;

        @Override
        public KeyEntry get(UUID uuid)
        {
            // Returns null for a UUID never passed to putKey.
            return keys.get(uuid);
        }

        @Override
        public boolean equals(Object obj)
        {
            if ((obj == null) || (MapKeyStore.class != obj.getClass()))
                return false;
            obj = (MapKeyStore)obj;
            // Equal sizes plus a matching entry for every UUID here mean both maps hold the same
            // keys; a UUID absent on the other side yields null there and fails the comparison.
            if (keys.size() != ((MapKeyStore) obj).keys.size())
                return false;
            for (java.util.Iterator iterator = keys.keySet().iterator(); iterator.hasNext();)
            {
                UUID uuid = (UUID)iterator.next();
                KeyEntry entry = keys.get(uuid);
                KeyEntry otherEntry = ((MapKeyStore) obj).keys.get(uuid);
                if (!Util.areEqual(entry, otherEntry))
                    return false;
            }

            return true;
        }

        @Override
        public int hashCode()
        {
            return keys.hashCode();
        }

        /**
         * Replaces any entry already stored for the same UUID.
         */
        public void putKey(UUID uuid, KeyEntry keyEntry)
        {
            keys.put(uuid, keyEntry);
        }

        public MapKeyStore()
        {
            keys = new HashMap();
        }
    }
}
