package com.ralrizo.ppm.share;

import com.ralrizo.ppm.cloudpage.CloudFixtures;

import standin.State;

/** Share links as the app adds them, for the share and notice tests (on CloudFixtures). */
public final class ShareFixtures {

    private ShareFixtures() {
    }

    /** A link of the owner to the nodes, added (its linkName set), for ever, download allowed. */
    public static State.ShareLink link(CloudFixtures f, State.User owner, State.Project project, String code,
                                       State.Node... nodes) {
        State.ShareLink link = new State.ShareLink();
        link.id = f.state.newId();
        link.ownerId = owner.id;
        link.projectId = project.id;
        for (State.Node node : nodes) {
            link.nodeIds.add(node.id);
        }
        link.code = code;
        link.allowDownload = true;
        link.fileName = nodes[0].name;
        link.createTime = "2026-12-01 10:00:00";
        link.linkName = "#/file/" + (code == null ? "linkSharing" : "file-verification") + "?dirId=" + project.id
                + "&projectId=" + project.id + "&id=" + link.id;
        f.state.shares.put(link.id, link);
        return link;
    }
}
