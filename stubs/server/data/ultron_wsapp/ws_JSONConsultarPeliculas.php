{
 "peliculasLink": [
  {
   "id_tvpeliculas": "1",
   "nombre_tvpeliculas": "La Gran Aventura",
   "img_tvpeliculas": "https://api.revtv.example/covers/pelicula1.png",
   "nombre_genero": "Accion"
  },
  {
   "id_tvpeliculas": "2",
   "nombre_tvpeliculas": "Risas en Casa",
   "img_tvpeliculas": "https://api.revtv.example/covers/pelicula2.png",
   "nombre_genero": "Comedia"
  },
  {
   "id_tvpeliculas": "3",
   "nombre_tvpeliculas": "Persecución Final",
   "img_tvpeliculas": "https://api.revtv.example/covers/pelicula1.png",
   "nombre_genero": "Accion"
  }
 ]
}