{
 "seriesLink": [
  {
   "id_serie": "1",
   "nombre_serie": "Vecinos",
   "img_serie": "https://api.revtv.example/covers/serie1.png",
   "nombre_genero": "Comedia",
   "sinopsis_serie": "Una familia y sus vecinos."
  },
  {
   "id_serie": "2",
   "nombre_serie": "El Detective",
   "img_serie": "https://api.revtv.example/covers/serie2.png",
   "nombre_genero": "Drama",
   "sinopsis_serie": "Un detective resuelve casos."
  }
 ]
}