{
 "capitulos": [
  {
   "id_capitulo": "11",
   "nombre_capitulo": "Capítulo 1",
   "sinopsis_capitulo": "La mudanza.",
   "url_capitulo": "https://api.revtv.example/ver/capitulo1.html"
  },
  {
   "id_capitulo": "12",
   "nombre_capitulo": "Capítulo 2",
   "sinopsis_capitulo": "La fiesta.",
   "url_capitulo": "https://api.revtv.example/ver/capitulo2.html"
  }
 ]
}