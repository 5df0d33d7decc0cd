package dk.taltaren.fdf.model;

import dk.taltaren.fdf.backend.DatabaseComment;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's answer to the comments command: {"comments": [comment, ...]}.
 */
public class ModelComments {

	private List<DatabaseComment> comments = new ArrayList<DatabaseComment>();

	public List<DatabaseComment> getComments() {
		return comments;
	}

	public void setComments(List<DatabaseComment> comments) {
		this.comments = comments;
	}
}
