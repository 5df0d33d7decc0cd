/*
 * Wraps the favorites list from the server answer, and App.updateDatabase hands it to
 * replaceFavorites. An answer without the key leaves the empty list.
 */
package dk.taltaren.fdf.model;

import dk.taltaren.fdf.backend.DatabaseFavorite;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's answer to the favorites command: {"favorites": [favorite, ...]}.
 */
public class ModelFavorites {

	private List<DatabaseFavorite> favorites = new ArrayList<DatabaseFavorite>();

	public List<DatabaseFavorite> getFavorites() {
		return favorites;
	}

	public void setFavorites(List<DatabaseFavorite> favorites) {
		this.favorites = favorites;
	}
}
