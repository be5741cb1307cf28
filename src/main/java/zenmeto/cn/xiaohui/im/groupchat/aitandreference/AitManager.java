package zenmeto.cn.xiaohui.im.groupchat.aitandreference;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zenmeto.cn.xiaohui.im.ATWhoAtManager;

/**
 * Tracks the @-mentions typed into an input box. It watches the text: typing "@" asks the listener
 * to pick a member; a picked member is inserted as a segment ("@name ") that is kept, moved and
 * deleted as a whole. The mentioned members' ids come back for sending. The member id "all"
 * mentions everyone.
 */
public class AitManager implements TextWatcher {

    public interface TextChangeListener {
        /**
         * The text shown for a mention of itemId; defaultNickName is the name given on insert.
         */
        String changeName(String defaultNickName, String itemId);
    }

    private static final String AIT_ALL = "all";
    private static final Pattern REFERENCE = Pattern.compile("#(\\d+)\\s");

    private final List<Segment> segments = new ArrayList<>();
    private AitTextChangeListener listener;
    private TextChangeListener nameListener;
    private ATWhoAtManager.TextChangeListener promptListener;
    private AitTypedListener typedListener;

    /** The notice comment screen's form: told where "@" was typed, in which text. */
    public interface AitTypedListener {
        void onAitTyped(int position, String text);
    }

    public void setTextChangeListener(AitTypedListener typedListener) {
        this.typedListener = typedListener;
    }
    /**
     * Set while this class edits the text itself, so its own edits are not taken as typing.
     */
    private boolean ignoreChange;
    private int deleteStart = -1;
    private int deleteLength;

    private static class Segment {
        final String id;
        final String text;
        int start;

        Segment(String id, String text, int start) {
            this.id = id;
            this.text = text;
            this.start = start;
        }

        int end() {
            return start + text.length();
        }
    }

    public void setTextChangeListener(AitTextChangeListener listener) {
        this.listener = listener;
    }

    public void setTextChangeListener(TextChangeListener nameListener) {
        this.nameListener = nameListener;
    }

    public void setTextChangeListener(ATWhoAtManager.TextChangeListener promptListener) {
        this.promptListener = promptListener;
    }

    /**
     * Inserts a mention where the user typed "@", or at the end of the text. With insertAitInaddAit
     * the "@" is inserted too; without it the typed "@" is completed.
     */
    public void insertAitMember(String imMemberName, String nickName, boolean insertAitInaddAit) {
        String name = nameListener != null ? nameListener.changeName(nickName, imMemberName) : nickName;
        if (name == null || listener == null) {
            return;
        }
        boolean completeTyped = !insertAitInaddAit && lastTypedAit >= 0;
        if (!name.endsWith(" ")) {
            name = name + " ";
        }
        String content = completeTyped || name.startsWith("@") ? name : "@" + name;
        int start = completeTyped ? lastTypedAit + 1 : textLength;
        ignoreChange = true;
        listener.onTextAdd(content, start, content.length());
        ignoreChange = false;
        shift(start, content.length());
        textLength += content.length();
        if (completeTyped) {
            segments.add(new Segment(imMemberName, "@" + content, lastTypedAit));
        } else {
            segments.add(new Segment(imMemberName, content, start));
        }
        lastTypedAit = -1;
        if (promptListener != null) {
            promptListener.onHideAtPrompt();
        }
    }

    private int textLength;
    /** The input's text, as it stands after its last change. */
    private String text = "";
    private int lastTypedAit = -1;
    private int deletedCount;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        textLength = s.length();
        if (ignoreChange || count == 0) {
            return;
        }
        // Deleting into a mention deletes the whole mention.
        for (Segment segment : segments) {
            if (start >= segment.start && start + count <= segment.end() && after == 0) {
                deleteStart = segment.start;
                deleteLength = segment.text.length();
                deletedCount = count;
                return;
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (ignoreChange) {
            return;
        }
        if (before > 0) {
            removeRange(start, before);
        }
        if (count > 0) {
            shift(start, count);
            if (count == 1 && s.charAt(start) == '@') {
                lastTypedAit = start;
                // The input's own listener picks the member (a group chat's member list); the
                // prompt opens only where none does.
                if (listener != null) {
                    listener.onAit();
                } else if (promptListener != null) {
                    promptListener.onOpenAtPrompt();
                }
                if (typedListener != null) {
                    typedListener.onAitTyped(start, s.toString());
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        textLength = s.length();
        text = s.toString();
        if (ignoreChange || deleteStart < 0) {
            return;
        }
        int start = deleteStart;
        int remaining = deleteLength - deletedCount;
        deleteStart = -1;
        // The rest of the mention goes too. The listener removes length - 1 characters.
        if (listener != null && remaining > 0 && start + remaining <= s.length()) {
            ignoreChange = true;
            listener.onTextDelete(start, remaining + 1);
            ignoreChange = false;
            removeRange(start, remaining);
            textLength = s.length();
        }
    }

    private void removeRange(int start, int length) {
        List<Segment> removed = new ArrayList<>();
        for (Segment segment : segments) {
            if (start < segment.end() && start + length > segment.start) {
                removed.add(segment);
            } else if (segment.start >= start + length) {
                segment.start -= length;
            }
        }
        segments.removeAll(removed);
    }

    private void shift(int start, int length) {
        for (Segment segment : segments) {
            if (segment.start >= start) {
                segment.start += length;
            }
        }
    }

    /**
     * Forgets a mention of the given span, as when the caller removes its text.
     */
    public void deleteSegment(int start, int length) {
        removeRange(start, length);
    }

    public boolean getAitAll() {
        for (Segment segment : segments) {
            if (AIT_ALL.equals(segment.id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The ids of the mentioned members, each once, everyone ("all") left out.
     */
    public List<String> getAitTeamMember() {
        List<String> ids = new ArrayList<>();
        for (Segment segment : segments) {
            if (!AIT_ALL.equals(segment.id) && !ids.contains(segment.id)) {
                ids.add(segment.id);
            }
        }
        return ids;
    }

    public List<String> getAitMembersId() {
        List<String> ids = new ArrayList<>();
        for (Segment segment : segments) {
            ids.add(segment.id);
        }
        return ids;
    }

    public String getAitMembersIdStr() {
        return String.join(",", getAitMembersId());
    }

    public List<String> getAitMembersText() {
        List<String> texts = new ArrayList<>();
        for (Segment segment : segments) {
            texts.add(segment.text);
        }
        return texts;
    }

    /**
     * The ids of the essence answers that the input references, each once: "#12 " references 12,
     * as the receiving row (isreference_regex, "#\d+\s") links it.
     */
    public List<String> getReferenceIds() {
        List<String> ids = new ArrayList<>();
        Matcher matcher = REFERENCE.matcher(text);
        while (matcher.find()) {
            if (!ids.contains(matcher.group(1))) {
                ids.add(matcher.group(1));
            }
        }
        return ids;
    }

    public void reset() {
        segments.clear();
        text = "";
        lastTypedAit = -1;
        deleteStart = -1;
        textLength = 0;
    }
}
