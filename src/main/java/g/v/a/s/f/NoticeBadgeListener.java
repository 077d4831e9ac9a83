package g.v.a.s.f;

/**
 * Told the new count whenever the notice badge it is registered with changes.
 */
public interface NoticeBadgeListener {
    void updateApplyBadge(int badge);
}
